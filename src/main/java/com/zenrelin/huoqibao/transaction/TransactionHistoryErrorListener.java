/*
 * Reports history request failures as a toast of the raw response body.
 */
package com.zenrelin.huoqibao.transaction;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TransactionHistoryErrorListener implements Response.ErrorListener {
	
	final TransactionHistoryActivity activity;
	TransactionHistoryErrorListener(TransactionHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// With no network response, for example on a timeout, networkResponse is null and the
			// catch shows the generic network-error text.
			Toast.makeText(activity, new String(error.networkResponse.data), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		} 
	}

}
