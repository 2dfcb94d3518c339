/*
 * Result callback that ignores both outcomes; the withdrawal screen passes it to the SMS
 * verification request and does not use the reply.
 */
package com.zenrelin.huoqibao.transaction;

import com.zenrelin.huoqibao.common.http.ResultCallback;

class NoOpRequestCallback implements
		ResultCallback {
	final WithdrawActivity activity;

	NoOpRequestCallback(WithdrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
	}

	@Override
	public void onError(Object error) {
	}
}
