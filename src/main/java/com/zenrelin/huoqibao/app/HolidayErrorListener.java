/*
 * Reports the reason field of a failed request's JSON error body. With no network response, a body
 * that is not JSON, or no reason field, it reports an empty string instead.
 */
package com.zenrelin.huoqibao.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONObject;

/**
 * 请求失败监听类
 */
final class HolidayErrorListener implements Response.ErrorListener {
	final ResultCallback listener;
	
	HolidayErrorListener(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// The platform default charset decodes the body.
			String responseBody = new String(error.networkResponse.data);
			JSONObject jsonObject = new JSONObject(responseBody);
			String reason = jsonObject.getString("reason");
			listener.onError(reason);
		} catch (Exception e) {
			// Couldn't properly decode Message object
			listener.onError("");
		}
	}
}
