/*
 * Receives the raw reply to an avatar upload started from UserInfoActivity. A JSON reply reloads
 * the profile; anything else shows an error toast and hides the avatar spinner.
 */
package com.zenrelin.huoqibao.user;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadCallback implements Response.Listener {

	final UserInfoActivity activity;

	AvatarUploadCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		// The cast assumes the upload request delivers its body as a String.
		handleUploadResult((String) response);
	}

	public void handleUploadResult(String response) {
		// any JSON reply counts as success; the profile is then reloaded
		try {
			new JSONObject(response);
			// The spinner stays visible here; UserInfoLoadCallback hides it once the reloaded
			// profile arrives.
			this.activity.loadUserInfo();
		} catch (JSONException e) {
			Toast.makeText(App.getAppContext(),
					this.activity.getString(R.string.register_submit_error), Toast.LENGTH_SHORT)
					.show();
			this.activity.avatarProgress.setVisibility(View.GONE);
		}
	}
}
