/*
 * Shows one image file, whose path comes from the IMAGE_PATH extra, with back and delete buttons.
 * Delete only ends the screen with RESULT_OK and no data, which leaves removing the image to the
 * caller. Back ends the screen with the default result. The delete button is hidden when
 * SHOW_DELETE is false and shown when that extra is absent.
 */
package com.zenrelin.huoqibao.selectpicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;

/**
 * 展示图片并删除图片的功能
 */
public class ShowPictureActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imageView;
	private View backView;
	private View deleteView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture);
		imageView =(ImageView) findViewById(R.id.show_picture_image);
		backView = findViewById(R.id.show_picture_back);
		deleteView = findViewById(R.id.show_picture_delete);
		backView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent!=null) {
			String img_path = intent.getStringExtra("IMAGE_PATH");
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(img_path);
				imageView.setImageBitmap(bitmap);
			}  catch (Exception e) {
				e.printStackTrace();
			}
			boolean show_delete = intent.getBooleanExtra("SHOW_DELETE", true);
			if (!show_delete) {
				deleteView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by view identity.
		if (v == backView) {
			finish();
		} else if (v == deleteView) {
			setResult(RESULT_OK);
			finish();
		}

	}
}
