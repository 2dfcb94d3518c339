package com.zenrelin.huoqibao.user;

import com.android.volley.Response;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONObject;

/**
 * Caches the profile reply under "UserInfoJson" plus the user id, then hands the parsed profile
 * to the caller, or the raw reply when it does not parse.
 */
final class ProfileResponseListener implements Response.Listener {
	final String userId;
	final ResultCallback callback;

	ProfileResponseListener(String userId, ResultCallback callback) {
		this.userId = userId;
		this.callback = callback;
	}

	@Override
	public void onResponse(Object data) {
		JSONObject response = (JSONObject) data;
		AppStore.putData("UserInfoJson" + userId, response.toString());
		UserInfo info = UserApi.parseUserInfo(response);
		if (info != null) {
			this.callback.onSuccess(info);
		} else {
			this.callback.onError(response);
		}
	}
}
