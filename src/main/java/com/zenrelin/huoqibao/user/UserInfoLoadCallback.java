/*
 * Fills UserInfoActivity from a loaded UserInfo. Empty text fields show the need-input
 * placeholder, and the avatar is fetched through the app's Volley ImageLoader only when its
 * address changes. The spinner is hidden afterwards.
 */
package com.zenrelin.huoqibao.user;

import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.http.ResultCallback;

class UserInfoLoadCallback implements ResultCallback {

	final UserInfoActivity activity;

	UserInfoLoadCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		UserInfo info = (UserInfo) obj;
		// Empty values show the placeholder, which EditUserInfoActivity recognises and clears when
		// editing.
		this.activity.nickNameText
				.setText(info.nickName.isEmpty() ? this.activity
						.getText(R.string.need_input_text)
						: info.nickName);
		this.activity.infoText
				.setText(info.aboutMe.isEmpty() ? this.activity
						.getText(R.string.need_input_text)
						: info.aboutMe);
		this.activity.interestText
				.setText(info.interest.isEmpty() ? this.activity
						.getText(R.string.need_input_text)
						: info.interest);
		String url = info.avatarUrl;
		if ((url == null) || (url.isEmpty())) {
			this.activity.avatarView.setImageResource(R.drawable.default_avatar);
			// Clearing the stored address ensures the next non-empty address counts as changed and
			// is loaded.
			this.activity.avatarView.setUrl(null);
		} else {
			// only reload the avatar when its address changed
			String oldUrl = this.activity.avatarView.getUrl();
			if (oldUrl == null || !oldUrl.equals(url)) {
				this.activity.avatarView.setUrl(url);
				// The default avatar serves as both the image while loading and the image on
				// failure.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(this.activity.avatarView,
						R.drawable.default_avatar, R.drawable.default_avatar);
				App.getImageLoader().get(url, listener);
			}
		}
		this.activity.avatarProgress.setVisibility(View.GONE);
	}

	@Override
	public void onError(Object obj) {

	}

}
