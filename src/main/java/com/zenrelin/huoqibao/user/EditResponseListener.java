/*
 * Maps a profile-edit JSON reply to the callback: code 1 means success, and any other code, or a
 * reply without a readable code, becomes an error carrying the reply.
 */
package com.zenrelin.huoqibao.user;

import com.android.volley.Response;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONObject;

final class EditResponseListener implements Response.Listener {
	final ResultCallback callback;

	EditResponseListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(Object data) {
		handleEditResponse((JSONObject) data);
	}

	public void handleEditResponse(JSONObject response) {
		try {
			int code = response.getInt("code");
			if (code == 1) {
				// Success passes null, so callbacks must not depend on the reply contents.
				this.callback.onSuccess(null);
			} else {
				this.callback.onError(response);
			}
		} catch (Exception e) {
			this.callback.onError(response);
		}
	}
}
