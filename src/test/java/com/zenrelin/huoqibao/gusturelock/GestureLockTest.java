/*
 * Drives the gesture lock end to end. A pattern is set from the personal settings screen and
 * stored under "lock" in the "preferences" file. The lock screen that follows the loading screen
 * then asks for it, and the same switch removes it. The draw method turns cell numbers into one
 * finger's touch stream on the LockPatternView, and hint reads the setup screen's prompt. The
 * stored value holds each cell number plus one, so cells 0, 1, 2, 5 become "1236".
 */
package com.zenrelin.huoqibao.gusturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenrelin.huoqibao.AppRun;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.StartTest;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.costomview.StatusChangeImageView;
import com.zenrelin.huoqibao.main.LoadingActivity;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.user.PersonalSettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock: set from personal settings, asked at start, removed. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest extends AppRun {
	/**
	 * Uses the same file name and mode 0 (private) as the app, so the assertions read the app's
	 * own "lock" entry.
	 */
	private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);

	/** Draws through the cells (0-8, row by row) with one finger, as the view receives it. */
	private static void draw(Activity screen, int... cells) {
		LockPatternView view = (LockPatternView) screen.findViewById(R.id.lock_pattern);
		// One down time serves the whole gesture, and each event's time grows by one millisecond,
		// so the view gets them in order.
		long t = SystemClock.uptimeMillis();
		float x = 0;
		float y = 0;
		for (int i = 0; i < cells.length; i++) {
			// Aims at the centre of the cell: cell 5 is column 2, row 1, giving x = 2.5 × width /
			// 3 and y = 1.5 × height / 3.
			x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
			y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String hint(Activity setup) {
		return ((TextView) setup.findViewById(R.id.lock_setup_hint)).getText().toString();
	}

	@Test
	public void lockSetInPersonalSettingsGuardsTheStartUntilRemoved() throws Exception {
		AppStore.saveVersionCode();
		MainActivity main = AppRun.signUp(AppRun.newCellphone(), "pw");
		main.findViewById(R.id.main_setting_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.setting_personal_layout).performClick();
		ActivityController<PersonalSettingActivity> personal = Robolectric.buildActivity(PersonalSettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		StatusChangeImageView lockSwitch = (StatusChangeImageView) personal.get().findViewById(R.id.gesture_password);
		// The switch reports true while no lock is stored and false once one is, as the later
		// assertions show.
		assertTrue(lockSwitch.getStatus());

		lockSwitch.performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(personal.get()).getNextStartedActivityForResult();
		assertEquals(1, forResult.requestCode);
		Activity setup = AppRun.next(personal.get());
		assertTrue(setup instanceof LockSetupActivity);
		// The first draw only records the pattern and moves the prompt to confirmation; a second,
		// identical draw finishes setup.
		draw(setup, 0, 1, 2, 5);
		assertEquals(setup.getString(R.string.lock_setup_confirm), hint(setup));
		draw(setup, 0, 1, 2, 5);
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertEquals("1236", preferences.getString("lock", null));
		// Pausing and resuming makes the settings screen reread the stored lock, which flips the
		// switch.
		personal.pause().resume();
		assertFalse(lockSwitch.getStatus());

		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Idling the main looper for two seconds lets the loading screen's delayed step run; with
		// a lock stored, that step opens the lock screen.
		AppRun.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity lock = AppRun.next(splash);
		assertTrue(lock instanceof LockActivity);
		// Cells 0, 3, 6, 7 would be "1478", not "1236", so the screen shows an error toast and
		// stays open.
		draw(lock, 0, 3, 6, 7);
		assertEquals(lock.getString(R.string.lockpattern_error), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		assertTrue(AppRun.next(lock) instanceof MainActivity);

		lockSwitch.performClick();
		Activity reset = AppRun.next(personal.get());
		assertTrue(reset instanceof LockActivity);
		draw(reset, 0, 1, 2);
		assertFalse(reset.isFinishing());
		draw(reset, 0, 1, 2, 5);
		assertTrue(reset.isFinishing());
		// Removal leaves an empty string rather than deleting the key, yet the switch reads it as
		// no lock.
		assertEquals("", preferences.getString("lock", null));
		personal.pause().resume();
		assertTrue(lockSwitch.getStatus());
	}

	@Test
	public void setupWantsFourCellsTwiceTheSame() throws Exception {
		Activity setup = Robolectric.buildActivity(LockSetupActivity.class).setup().get();
		// Three cells are refused as too short before any confirmation is asked.
		draw(setup, 4, 5, 8);
		assertEquals(setup.getString(R.string.lock_setup_too_short), hint(setup));
		draw(setup, 4, 5, 8, 7);
		assertEquals(setup.getString(R.string.lock_setup_confirm), hint(setup));
		draw(setup, 4, 5, 8, 6);
		assertEquals(setup.getString(R.string.lock_setup_mismatch), hint(setup));
		assertNull(preferences.getString("lock", null));
		// The first pattern is not kept after a mismatch: these two matching draws of 4, 5, 8, 6
		// are what gets stored, as "5697".
		draw(setup, 4, 5, 8, 6);
		draw(setup, 4, 5, 8, 6);
		assertTrue(setup.isFinishing());
		assertEquals("5697", preferences.getString("lock", null));
	}
}
