/*
 * Checks the reminder alarm's broadcast and the push message receiver. The fire method delivers
 * the next scheduled alarm and idles the main looper, so the receiver's work is done before
 * anything is asserted. The reminder test depends on the sign-up screen scheduling the first
 * alarm. The push test compares receipt counts before and after its broadcasts.
 */
package com.zenrelin.huoqibao.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.zenrelin.huoqibao.AppRun;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.StartTest;
import com.zenrelin.huoqibao.main.LoadingActivity;
import com.zenrelin.huoqibao.register.RegisterUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The reminder notification and the push message receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest extends AppRun {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Lets the scheduled alarm go off: its broadcast reaches the receiver. */
	private void fire(ShadowAlarmManager alarms) throws Exception {
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Without idling, the broadcast would still be queued and nothing would be posted yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reminderShowsTheNotificationAndRepeatsOnceWhileUnregistered() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening sign-up schedules the first reminder, one day out.
		Robolectric.buildActivity(RegisterUserActivity.class).setup();
		fire(alarms);

		Notification shown = shadowOf(notifications).getNotification(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle());
		assertEquals(app.getString(R.string.notify_unregister), shadowOf(shown).getContentText());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(LoadingActivity.class.getName(), tap.getComponent().getClassName());
		// The next reminder is set 172800000 ms (two days) ahead, with a minute's slack for the
		// test's own run time.
		long in = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(Math.abs(in - 172800000L) < 60000);
		// The "notification" counter in the "version" file tracks reminders: 1 when the first is
		// scheduled, 2 after it fires.
		assertEquals(2, app.getSharedPreferences("version", 0).getInt("notification", 0));

		// Cancelling first means the count below shows only what the second firing posted.
		notifications.cancelAll();
		fire(alarms);
		assertEquals(1, shadowOf(notifications).size());
		// The second reminder posts again but schedules no further one, so it repeats exactly
		// once.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void pushMessageSendsItsReceiptAndIsLogged() throws Exception {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// Earlier tests may have left receipts, so only growth from this count is checked.
		int receipts = PushManager.getInstance().getFeedbacks().size();
		Intent message = new Intent(app, PushDemoReceiver.class).putExtra("action", 10001)
				.putExtra("taskid", "t7").putExtra("messageid", "m7").putExtra("payload", "余额变动".getBytes());
		app.sendBroadcast(message);
		// The client id message (10002) sends no receipt; only the payload message (10001) adds
		// one, with action id 90001.
		app.sendBroadcast(new Intent(app, PushDemoReceiver.class).putExtra("action", 10002).putExtra("clientid", "c1"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(receipts + 1, PushManager.getInstance().getFeedbacks().size());
		PushManager.Feedback receipt = PushManager.getInstance().getFeedbacks().get(receipts);
		assertEquals("t7", receipt.taskId);
		assertEquals("m7", receipt.messageId);
		assertEquals(90001, receipt.actionId);
		assertTrue(PushDemoReceiver.messageLog.toString().endsWith("余额变动\n"));
	}
}
