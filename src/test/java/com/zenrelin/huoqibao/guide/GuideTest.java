/*
 * Opens a fresh GuideActivity before each test and checks its five-page pager, the matching dots
 * and how the guide is left. Reaching the last page shows the start button, which saves the
 * version code (so isFirstLaunch turns false) and opens registration. A drag past the last page
 * also leaves the guide; with "unregister" false it goes to login, matching the splash's routing
 * in StartTest.
 */
package com.zenrelin.huoqibao.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelin.huoqibao.AppRun;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.StartTest;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.login.LoginActivity;
import com.zenrelin.huoqibao.register.RegisterUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide: five pages with dots, left by the start button or by dragging past the end. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends AppRun {
	private GuideActivity guide;
	private ViewPager pager;

	@Before
	public void open() throws Exception {
		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
	}

	@Test
	public void startButtonOnTheLastPageSavesTheVersionAndOpensRegistration() throws Exception {
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_dots);
		View start = guide.findViewById(R.id.guide_button);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(3, false);
		assertTrue(dots.getChildAt(3).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(4, false);
		assertTrue(dots.getChildAt(4).isSelected());
		assertEquals(View.VISIBLE, start.getVisibility());

		assertTrue(AppStore.isFirstLaunch());
		start.performClick();
		assertFalse(AppStore.isFirstLaunch());
		assertTrue(guide.isFinishing());
		assertTrue(AppRun.next(guide) instanceof RegisterUserActivity);
	}

	@Test
	public void draggingPastTheLastPageLeavesTheGuide() throws Exception {
		// Marks an earlier login, so leaving the guide goes to login instead of registration.
		guide.getSharedPreferences("version", 0).edit().putBoolean("unregister", false).commit();
		pager.setCurrentItem(4, false);
		// The drag starts at 80% of the width, moves left by a further 10% of the width in each of
		// five steps, and is released at 30%, a pull of half the pager past its last page.
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float x = pager.getWidth() * 0.8f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.1f, y, 0));
		}
		// Moving alone does not leave the guide; only the release does.
		assertFalse(guide.isFinishing());
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.5f, y, 0));
		assertFalse(AppStore.isFirstLaunch());
		assertTrue(guide.isFinishing());
		assertTrue(AppRun.next(guide) instanceof LoginActivity);
	}
}
