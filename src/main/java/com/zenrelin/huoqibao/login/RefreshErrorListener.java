/*
 * Handles a failed refresh request, where a JSON error body with code 0 or -1 forces a new login.
 * The callback's onError runs only when the body is missing, is not JSON or has no code, and any
 * other code calls neither.
 */
package com.zenrelin.huoqibao.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONObject;

final class RefreshErrorListener implements Response.ErrorListener {
	final ResultCallback listener;

	RefreshErrorListener(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			JSONObject errorObject = new JSONObject(new String(
					error.networkResponse.data));

			int code = errorObject.getInt("code");

			// 错误码为 0 或 -1 时强制重新登录
			if (code == 0 || code == -1) {
				LoginService.forceLogin();
			}
		} catch (Exception e1) {
			listener.onError(error);
		}
	}
}
