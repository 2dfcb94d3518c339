/*
 * Handles a failed password-reset request by toasting the server's reason, or a check-the-network
 * message when no reason can be read. It then passes the Volley error on to the callback.
 */
package com.zenrelin.huoqibao.user;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONObject;

final class ResetErrorListener implements Response.ErrorListener {
	final ResultCallback callback;

	ResetErrorListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		String message;
		try {
			JSONObject json = new JSONObject(new String(
					error.networkResponse.data));
			String reason = json.getString("reason");
			message = "失败:" + reason;
		} catch (Exception e) {
			// Reached when networkResponse is null, or when the body is not JSON or lacks a
			// reason.
			message = "请检查网络";
		}
		Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT).show();
		this.callback.onError(error);
	}
}
