/*
 * Caches a successful holiday response in AppStore under "holiday_json" and then calls onSuccess
 * with null; for a code other than 1, or a response with no code, nothing is called back.
 */
package com.zenrelin.huoqibao.app;

import com.android.volley.Response;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载节假日信息请求成功监听类
 */
final class HolidayResponseListener implements Response.Listener {
	final ResultCallback listener;
	
	HolidayResponseListener(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(Object response) {
		handleHolidays((JSONObject) response);
	}

	
	public void handleHolidays(JSONObject result) {
		try {
			int code = result.getInt("code");
			if (code == 1) {
				//在当前磁盘缓存节假日
				AppStore.putData("holiday_json", result.toString());
				// The callback may be null, and the cache is written either way.
				if (listener != null)
					listener.onSuccess(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
