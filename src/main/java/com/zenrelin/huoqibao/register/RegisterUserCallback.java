/*
 * Reports the outcome of user registration. On success it shows a toast and starts an order sync.
 * On error it shows the server's reason when that came back as a String, or a generic
 * network-error toast otherwise, including when the error is null.
 */
package com.zenrelin.huoqibao.register;

import android.widget.Toast;

import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.OrderManager;

class RegisterUserCallback implements ResultCallback {
    final RegisterUserActivity activity;
    RegisterUserCallback(RegisterUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        Toast.makeText(activity, "注册成功！自动登录中...", Toast.LENGTH_SHORT).show();
        OrderManager.getInstance().sync(false);
    }

    @Override
    public void onError(Object error) {
        if (error != null && error instanceof String) {
            String reason = (String) error;
            Toast.makeText(activity, "错误:" + reason, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }
}
