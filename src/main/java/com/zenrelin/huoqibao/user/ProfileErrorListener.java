package com.zenrelin.huoqibao.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

/**
 * Passes a failed profile request on to the caller as the VolleyError.
 */
final class ProfileErrorListener implements Response.ErrorListener {
	final ResultCallback callback;

	ProfileErrorListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		this.callback.onError(error);
	}
}
