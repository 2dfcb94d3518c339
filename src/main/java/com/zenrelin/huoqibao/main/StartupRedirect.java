/*
 * Runs when the splash delay ends and picks the next screen: the guide on first launch; for a
 * logged-in user, LockActivity when a non-empty "lock" preference exists, else MainActivity;
 * otherwise registration or login, chosen by the "unregister" flag. It then finishes the splash so
 * Back does not return to it.
 */
package com.zenrelin.huoqibao.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.guide.GuideActivity;
import com.zenrelin.huoqibao.gusturelock.LockActivity;
import com.zenrelin.huoqibao.login.LoginActivity;
import com.zenrelin.huoqibao.register.RegisterUserActivity;

class StartupRedirect implements Runnable {

    final LoadingActivity activity;

    StartupRedirect(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        if (AppStore.isFirstLaunch()) {
            intent.setClass(activity, GuideActivity.class);
        } else {
            if (AppStore.isLoggedIn()) {
                SharedPreferences preferences = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
                String lockString = preferences.getString("lock", null);
                if (lockString != null && !lockString.isEmpty()) {
                    intent = new Intent(activity, LockActivity.class);
                } else {
                    intent.setClass(activity, MainActivity.class);
                }
            } else {
                SharedPreferences sp = activity.getSharedPreferences("version", Context.MODE_PRIVATE);
                // When the flag has never been stored, the default of true sends the user to
                // registration rather than login.
                if (sp.getBoolean("unregister", true))
                    intent.setClass(activity, RegisterUserActivity.class);
                else
                    intent.setClass(activity, LoginActivity.class);
            }
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
