/*
 * Turns the add-member response into a callback: code 1 with a non-empty data.success array passes
 * the whole JSON to onSuccess, and an empty array reports an error asking the user to check the
 * phone number. Any other code reports "reason", and a missing field reports the exception text
 * followed by the raw JSON.
 */
package com.zenrelin.huoqibao.app;

import com.android.volley.Response;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加成员请求成功回调类
 */
final class CheckResponseListener implements Response.Listener {
	final ResultCallback listener;
	
	CheckResponseListener(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}
	
	public void handleResponse(JSONObject result) {
		try {
			int code = result.getInt("code");
			if (code == 1) {
				JSONObject jsonObject = result.getJSONObject("data");
				JSONArray successNumber = jsonObject.getJSONArray("success");
				if (successNumber.length() == 0) {
					listener.onError("请检查手机号是否正确");
				} else {
					listener.onSuccess(result);
				}
			} else {
				String reason = result.getString("reason");
				listener.onError(reason);
			}
		} catch (Exception e) {
			listener.onError(e + result.toString());
		}
	}
}
