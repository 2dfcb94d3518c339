/*
 * Accepts any logout request error and discards it, since logout has already cleared the local
 * session.
 */
package com.zenrelin.huoqibao.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LogoutErrorListener implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		// 忽略错误结果
	}
}
