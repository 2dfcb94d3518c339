package com.zenrelin.huoqibao.selectpicture.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picture to its largest centred square. The square view shows exactly that part; done
 * writes it as a JPEG in the cache folder and returns its path under "crop_image". Cancel and back
 * return RESULT_CANCELED.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

	private static final int MAX_SIDE = 640;

	private ImageView imageView;
	private View doneView;
	private View cancelView;
	private Bitmap bitmap;

	public static void startForResult(Activity from, String imagePath, int requestCode) {
		Intent intent = new Intent(from, ClipImageActivity.class);
		intent.putExtra("image_path", imagePath);
		from.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);
		imageView = (ImageView) findViewById(R.id.clip_image);
		doneView = findViewById(R.id.clip_done);
		cancelView = findViewById(R.id.clip_cancel);
		doneView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		// The view is a square as wide as the screen; centerCrop shows the part that is saved.
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = getResources().getDisplayMetrics().widthPixels;
		imageView.setLayoutParams(params);

		bitmap = loadBitmap(getIntent().getStringExtra("image_path"));
		if (bitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);
	}

	/** Decodes with a power-of-two sample size that keeps the short side at least MAX_SIDE. */
	private static Bitmap loadBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		while (shortSide / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v == cancelView) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == doneView) {
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side);
			File file = new File(getCacheDir(), "crop_image.jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("crop_image", file.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
