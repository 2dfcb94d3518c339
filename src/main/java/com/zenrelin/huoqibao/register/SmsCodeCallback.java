/*
 * Shows the result of requesting an SMS verification code as a toast. Success gives a fixed
 * confirmation, and failure gives the server's reason when the error is a String, or otherwise a
 * message pointing to the network.
 */
package com.zenrelin.huoqibao.register;

import android.widget.Toast;

import com.zenrelin.huoqibao.common.http.ResultCallback;

class SmsCodeCallback implements ResultCallback {
    final RegisterUserActivity activity;

    SmsCodeCallback(RegisterUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        // 获取验证码成功
        Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Object error) {
        if (error != null && error instanceof String) {
            String reason = (String) error;
            Toast.makeText(activity, "验证码获取失败:" + reason, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "验证码获取失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
