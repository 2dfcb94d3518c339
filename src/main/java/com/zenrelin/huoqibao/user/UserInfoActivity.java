/*
 * Profile screen showing the nickname, about-me text, interest and avatar. Tapping a text row
 * opens EditUserInfoActivity with a type and the shown text, and tapping the avatar opens
 * SelectPictureActivity. An OK result from an edit reloads the profile, while a picked picture
 * shows the spinner and is uploaded via UserApi.uploadAvatar. Several fields are package-visible
 * because UserInfoLoadCallback and AvatarUploadCallback write to them directly.
 */
package com.zenrelin.huoqibao.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.costomview.UrlCircleImageView;
import com.zenrelin.huoqibao.selectpicture.SelectPictureActivity;

public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private View backButton;
	private TextView titleText;

	UrlCircleImageView avatarView;
	TextView infoText;
	TextView nickNameText;
	private View avatarLayout;
	private View infoLayout;
	TextView interestText;
	/**
	 * Avatar spinner: shown when an upload starts, then hidden by UserInfoLoadCallback after a
	 * profile load or by AvatarUploadCallback on an unreadable upload reply.
	 */
	View avatarProgress;
	private View interestLayout;
	private View nickNameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		this.backButton = findViewById(R.id.top_title_back_button);
		this.backButton.setOnClickListener(this);
		this.titleText = (TextView) findViewById(R.id.top_title_title_text);
		this.titleText.setText(getString(R.string.UserInfo));
		this.nickNameText = (TextView) findViewById(R.id.user_info_nick_name);
		this.infoText = (TextView) findViewById(R.id.user_info_info);
		this.interestText = (TextView) findViewById(R.id.user_info_interest);
		this.avatarView = (UrlCircleImageView) findViewById(R.id.user_info_avatar);
		this.avatarLayout = findViewById(R.id.user_info_avatar_layout);
		this.infoLayout = findViewById(R.id.user_info_info_layout);
		this.interestLayout = findViewById(R.id.user_info_interest_layout);
		this.nickNameLayout = findViewById(R.id.user_info_nick_name_layout);
		this.avatarProgress = findViewById(R.id.user_info_avatar_progress);
		this.avatarLayout.setOnClickListener(this);
		this.infoLayout.setOnClickListener(this);
		this.interestLayout.setOnClickListener(this);
		this.nickNameLayout.setOnClickListener(this);
		loadUserInfo();

		// Configures the global Universal Image Loader with thread priority 3, a single cached
		// size per image and newest-first task order.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Request 1 is a field edit, request 2 the
		// avatar picker.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				loadUserInfo();
				break;
			case 2:
				// The picked file path is read from this extra and passed to the upload.
				String picturePath = data.getStringExtra("intent_selected_picture");
				this.avatarProgress.setVisibility(View.VISIBLE);
				UserApi.uploadAvatar(picturePath,
						new AvatarUploadCallback(this));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Built for the edit screen up front; the avatar branch redirects it with setClass.
		Intent intent = new Intent(this, EditUserInfoActivity.class);
		if (view == this.backButton) {
			finish();
		} else if (view == this.nickNameLayout) {
			intent.putExtra("type", 1);
			// The shown text may be the placeholder, which EditUserInfoActivity turns back into an
			// empty box.
			intent.putExtra("content", this.nickNameText.getText()
					.toString());
			startActivityForResult(intent, 1);
		} else if (view == this.infoLayout) {
			// The about-me row uses type 3 and the interest row type 2, matching the switch in the
			// edit screen.
			intent.putExtra("type", 3);
			intent.putExtra("content", this.infoText.getText().toString());
			startActivityForResult(intent, 1);
		} else if (view == this.interestLayout) {
			intent.putExtra("type", 2);
			intent.putExtra("content", this.interestText.getText()
					.toString());
			startActivityForResult(intent, 1);
		} else if (view == this.avatarLayout) {
			intent.setClass(this, SelectPictureActivity.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Passing false lets a cached profile fill the screen at once, with the server reply free to
	 * follow; the null id sends no user_id parameter.
	 */
	final void loadUserInfo() {
		UserApi.fetchUserInfo(null, new UserInfoLoadCallback(this), false);
	}

}
