/*
 * Finishes ResetPasswordActivity with a success toast once the reset is accepted. Failure messages
 * come from ResetResponseListener and ResetErrorListener, which toast before calling onError.
 */
package com.zenrelin.huoqibao.user;

import android.widget.Toast;

import com.zenrelin.huoqibao.common.http.ResultCallback;

class ResetPasswordCallback implements ResultCallback {

	final ResetPasswordActivity activity;

	ResetPasswordCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		Toast.makeText(activity, "密码重设成功", Toast.LENGTH_SHORT).show();
		activity.finish();
	}

	@Override
	public void onError(Object obj) {
	}

}
