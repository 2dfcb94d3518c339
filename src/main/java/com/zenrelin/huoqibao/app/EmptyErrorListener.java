/*
 * Ignores every Volley error, so a failed request produces no callback.
 */
package com.zenrelin.huoqibao.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class EmptyErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {}
	}
