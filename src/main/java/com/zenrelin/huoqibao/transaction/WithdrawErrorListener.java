package com.zenrelin.huoqibao.transaction;

import android.widget.Toast;

import com.a.a.q;
import com.a.a.v;

class WithdrawErrorListener implements q.a {
	final WithdrawActivity activity;

	WithdrawErrorListener(WithdrawActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every request-level failure gets the same retry-later toast; the error is not inspected.
	 */
	@Override
	public void a(v error) {
		Toast.makeText(activity, "转出错误,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
