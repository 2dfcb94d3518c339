package com.zenrelin.huoqibao.common.http;

/**
 * Callback with untyped results for a success and an error outcome.
 */
public interface ResultCallback {
	public void onSuccess(Object result);
	public void onError(Object result);
}
