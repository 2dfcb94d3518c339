/*
 * Reacts to OrderManager change notifications while the login screen is alive. It clears the
 * "unregister" flag in the "version" preferences, closes every open activity, opens MainActivity
 * and cancels the push notification.
 */
package com.zenrelin.huoqibao.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.main.MainActivity;

class LoginRefreshListener implements OrderManager.OrderListener {
	final LoginActivity loginActivity;

	LoginRefreshListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}
	@Override
	public void onChanged() {
        // If the login activity is finishing, a change that arrives while it closes starts
        // nothing.
        if (!loginActivity.isFinishing()) {
            SharedPreferences preference = loginActivity.getSharedPreferences("version", Context.MODE_PRIVATE);
            preference.edit().putBoolean("unregister", false).commit();

            //关闭当前所有activity
            App.finishAllActivities();

            Intent intent = new Intent();
            intent.setClass(loginActivity, MainActivity.class);
            loginActivity.startActivity(intent);

            App.cancelNotification("notification_name");  //同时关闭推送notification
        }
	}
}
