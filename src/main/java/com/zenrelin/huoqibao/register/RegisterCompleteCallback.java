/*
 * Runs when the order manager signals a change after user registration. It clears the "unregister"
 * preference flag, closes all activities, starts MainActivity and cancels a named notification. It
 * skips all of this if the registration activity is already finishing.
 */
package com.zenrelin.huoqibao.register;

import android.content.Context;
import android.content.Intent;

import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.main.MainActivity;

class RegisterCompleteCallback implements OrderManager.OrderListener {
    final RegisterUserActivity activity;

    RegisterCompleteCallback(RegisterUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        if (activity.isFinishing())
            return;

        // commit() writes synchronously, so the flag is saved before the activities are closed.
        activity.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putBoolean("unregister", false).commit();
        App.finishAllActivities();
        Intent showMainActivity = new Intent();
        showMainActivity.setClass(activity, MainActivity.class);
        activity.startActivity(showMainActivity);
        App.cancelNotification("notification_name");
    }
}
