/*
 * Interprets a password-reset JSON reply. Code 1 reports success, and any other code toasts the
 * server's reason and reports an error; a reply without a readable code or reason reports an error
 * with no toast.
 */
package com.zenrelin.huoqibao.user;

import android.widget.Toast;

import com.android.volley.Response;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONObject;

final class ResetResponseListener implements Response.Listener {
	final ResultCallback callback;

	ResetResponseListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(Object data) {
		handleResetResponse((JSONObject) data);
	}

	public void handleResetResponse(JSONObject response) {
		try {
			int code = response.getInt("code");
			if (code == 1) {
				this.callback.onSuccess(null);
			} else {
				// If reason is missing, getString throws, and the catch below reports the error
				// without a toast.
				String message = "失败:" + response.getString("reason");
				Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT)
						.show();
				this.callback.onError(response);
			}
		} catch (Exception e) {

			this.callback.onError(response);
		}
	}
}
