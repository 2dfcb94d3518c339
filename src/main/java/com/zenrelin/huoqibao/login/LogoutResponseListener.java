/*
 * Receives the logout reply and discards it, because the type check has an empty body and nothing
 * in the result is read.
 */
package com.zenrelin.huoqibao.login;

import com.android.volley.Response;
import com.zenrelin.huoqibao.common.http.JsonWithHeaders;

import org.json.JSONObject;

final class LogoutResponseListener implements Response.Listener {

	@Override
	public void onResponse(Object result) {
		handleLogoutResponse((JSONObject)result);
	}
	
	public void handleLogoutResponse(JSONObject result) {
        if (result instanceof JsonWithHeaders) {
        }

        // 忽略返回结果
	}
}
