/*
 * On a failed product request, parses the error body as JSON and passes it to onSuccess, not
 * onError. onError receives the exception message only when there is no network response or the
 * body is not JSON.
 */
package com.zenrelin.huoqibao.product;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONObject;

final class ProductDetailErrorListener implements Response.ErrorListener {
	final ResultCallback listener;

	ProductDetailErrorListener(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			String json = new String(error.networkResponse.data);
			if (listener != null) {
				listener.onSuccess(new JSONObject(json));
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e.getMessage());
			}
		}
	}
}
