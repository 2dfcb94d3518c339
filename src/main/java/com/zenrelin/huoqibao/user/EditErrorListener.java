/*
 * Turns a failed profile-edit request into a ResultCallback error that carries the server's reason
 * text.
 */
package com.zenrelin.huoqibao.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONObject;

final class EditErrorListener implements Response.ErrorListener {
	final ResultCallback callback;

	EditErrorListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Every exception below is swallowed, so this stays empty when there is no network
		// response, when the body is not JSON, or when it lacks a reason key.
		String reason = "";
		try {
			JSONObject json = new JSONObject(new String(
					error.networkResponse.data));
			reason = json.getString("reason");
		} catch (Exception e) {
		}
		this.callback.onError(reason);
	}
}
