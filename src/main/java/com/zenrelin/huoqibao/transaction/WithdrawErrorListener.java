/*
 * Reports any failure of the withdrawal request with one fixed toast; the VolleyError's status and
 * body are not shown.
 */
package com.zenrelin.huoqibao.transaction;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WithdrawErrorListener implements Response.ErrorListener {
	final WithdrawActivity activity;

	WithdrawErrorListener(WithdrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(activity, "转出错误,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
