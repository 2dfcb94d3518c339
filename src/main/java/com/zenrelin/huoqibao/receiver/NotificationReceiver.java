/*
 * Shows a status-bar notification with the broadcast's "content" text that opens LoadingActivity
 * when tapped. Then, while the "unregister" flag in the "version" preferences is true (its
 * default), it schedules a follow-up reminder through App. The "notification" counter it reads and
 * raises is shared with the registration screen, and this receiver schedules reminders only while
 * that counter is below 2.
 */
package com.zenrelin.huoqibao.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.main.LoadingActivity;

/**
 * 
 * 收到广播后在通知栏显示通知
 * 
 * 
 */
public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getStringExtra("msg");
		String content = intent.getStringExtra("content");
		this.showNotification(App.getAppContext(), content);
		SharedPreferences prefs = context.getSharedPreferences("version", Context.MODE_PRIVATE);
		boolean unregister = prefs.getBoolean("unregister", true);
		if (unregister) {
			// Counter example: the registration screen leaves the counter at 1 after scheduling
			// the first reminder. This receiver then schedules one with delay 172800 and stores 2,
			// so later broadcasts schedule nothing more.
			int notification = prefs.getInt("notification", 0);
			if (notification < 2) {
				String reminderText = context.getString(R.string.notify_unregister);
				App.scheduleNotification("notification_name", reminderText, 172800);
				prefs.edit().putInt("notification", notification+1).commit();
			}
		}

	}

	@SuppressWarnings("deprecation")
	public void showNotification(Context context, String content) {
		// create a instance of system service's notificationmanager
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_launcher,
				content, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// create intent and pending

		Intent intent = new Intent();
		intent.setClass(context, LoadingActivity.class);

		// NEW_TASK is needed because the activity is started from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, context.getResources()
				.getString(R.string.app_name), content, pendingIntent);

		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		notificationManager.notify(0, notification);
	}
}
