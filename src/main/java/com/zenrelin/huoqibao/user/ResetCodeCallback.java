/*
 * Reports the outcome of the SMS verification code request started by ResetPasswordActivity as a
 * short toast; neither path touches the countdown already running.
 */
package com.zenrelin.huoqibao.user;

import android.widget.Toast;

import com.zenrelin.huoqibao.common.http.ResultCallback;

class ResetCodeCallback implements ResultCallback {

	final ResetPasswordActivity activity;

	ResetCodeCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Object obj) {
		Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_SHORT).show();
	}

}
