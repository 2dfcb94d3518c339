/*
 * Checks which screen the splash screen leads to, given what the device has stored: whether the
 * version code is saved, the "unregister" flag in the "version" preferences, a signed-up login and
 * a "lock" value in the "preferences" preferences. Each case sets up that state, builds
 * LoadingActivity, advances the main looper two seconds and reads the activity the splash started.
 * The last test covers the splash's background work: holidays that reload only when their stamp is
 * over a week old, the product detail, push start-up and a home-screen shortcut pinned once.
 */
package com.zenrelin.huoqibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppShortcutHelper;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.guide.GuideActivity;
import com.zenrelin.huoqibao.gusturelock.LockActivity;
import com.zenrelin.huoqibao.login.LoginActivity;
import com.zenrelin.huoqibao.main.LoadingActivity;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.product.ProductLoader;
import com.zenrelin.huoqibao.register.RegisterUserActivity;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start job: the splash picks the next screen from what the device has stored. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

	/**
	 * Builds the splash, lets AppRun settle pending work, then moves the main looper clock two
	 * seconds so anything the splash posted with a delay up to that long runs before its next
	 * screen is read.
	 */
	private Class<?> screenAfterSplash() throws Exception {
		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppRun.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return AppRun.next(splash).getClass();
	}

	@Test
	public void freshInstallShowsTheGuide() throws Exception {
		assertEquals(GuideActivity.class, screenAfterSplash());
	}

	@Test
	public void guideSeenAndLoggedOutShowsRegistration() throws Exception {
		// A saved version code marks the guide as seen, since GuideTest shows the guide's start
		// button clears isFirstLaunch.
		AppStore.saveVersionCode();
		assertEquals(RegisterUserActivity.class, screenAfterSplash());
	}

	@Test
	public void loggedOutAfterAnEarlierLoginShowsLogin() throws Exception {
		AppStore.saveVersionCode();
		// With "unregister" false in the "version" preferences, the splash sends the user to login
		// instead of registration.
		RuntimeEnvironment.getApplication().getSharedPreferences("version", Context.MODE_PRIVATE).edit()
				.putBoolean("unregister", false).commit();
		assertEquals(LoginActivity.class, screenAfterSplash());
	}

	@Test
	public void loggedInShowsTheMainScreenOrFirstTheGestureLock() throws Exception {
		AppStore.saveVersionCode();
		// Signing up leaves a logged-in user; closing the screens it opened keeps AppRun.next from
		// returning one of them instead of the splash's next screen.
		AppRun.signUp(AppRun.newCellphone(), "pw");
		AppRun.closeScreens();
		assertEquals(MainActivity.class, screenAfterSplash());
		// the backend out of reach: the sync fails, and the main screen still opens on the no-company card
		String base = System.getProperty("huoqibao.backend");
		// Opening and closing a server socket on port 0 yields a local port that nothing listens
		// on, so every backend call fails to connect.
		ServerSocket unused = new ServerSocket(0);
		unused.close();
		System.setProperty("huoqibao.backend", "http://localhost:" + unused.getLocalPort());
		try {
			Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			AppRun.settle();
			// The failed sync shows its network toast while the splash is still up, before the
			// two-second idle.
			assertEquals("请检查网络", MainScreenTest.toast());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			MainActivity main = AppRun.next(splash);
			assertEquals("待添加公司", MainScreenTest.text(main, R.id.company_card_layout_add_company));
			assertEquals("立即开户", MainScreenTest.text(main, R.id.product_info_open_account));
			assertNull(MainScreenTest.clickOpens(main, R.id.product_info_amount_layout));
			assertNull(MainScreenTest.clickOpens(main, R.id.product_info_total_income_layout));
		} finally {
			// Restored in finally so that the lock case below and later tests reach the backend
			// again.
			System.setProperty("huoqibao.backend", base);
		}
		// A stored lock pattern routes a logged-in user through LockActivity before the main
		// screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
				.putString("lock", "1236").commit();
		assertEquals(LockActivity.class, screenAfterSplash());
	}

	@Test
	public void splashLoadsHolidaysWeeklyAndTheProductAndOffersTheShortcutOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The product detail is cleared first so that the wait below can only pass once the splash
		// has loaded it again.
		OrderManager.getInstance().setProductDetail(null);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		AppRun.waitFor(() -> AppStore.getData("LAST_UPDATE_HOLIDAY_TIME") != null && OrderManager.getInstance().getProductDetail() != null);
		assertTrue(AppStore.getData("holiday_json").contains("\"10-01\""));
		assertTrue(AppStore.getProductDetailJson().contains("\"product_id\":1"));
		assertTrue(PushManager.getInstance().isInitialized());
		assertTrue(AppShortcutHelper.hasShortcut(app));
		assertTrue(AppShortcutHelper.isShortcutChecked());

		// a stamp younger than a week: no reload (the forced product load after it is the marker)
		long day = 24 * 3600 * 1000L;
		AppStore.putData("holiday_json", null);
		// A stamp six days old is inside the week, so the splash keeps the cached holidays and
		// holiday_json stays null.
		AppStore.putData("LAST_UPDATE_HOLIDAY_TIME", "" + (System.currentTimeMillis() - 6 * day));
		Robolectric.buildActivity(LoadingActivity.class).setup();
		final boolean[] marker = {false};
		// The forced load (last argument true) only gives the splash's startup work time to run:
		// once its callback has fired, a null holiday_json means no reload happened.
		ProductLoader.loadProductDetail(1, 7, new ResultCallback() {
			public void onSuccess(Object data) {
				marker[0] = true;
			}

			public void onError(Object data) {
			}
		}, true);
		AppRun.waitFor(() -> marker[0]);
		assertNull(AppStore.getData("holiday_json"));
		// the fresh cache holds product 1: product 2 is asked of the stand-in, which has none
		final Object[] other = {null};
		// Not forced, so the cached detail is used only if it is for product 2; it holds product
		// 1, the backend has no product 2, and onError records "error".
		ProductLoader.loadProductDetail(2, 7, new ResultCallback() {
			public void onSuccess(Object data) {
				other[0] = data;
			}

			public void onError(Object data) {
				other[0] = "error";
			}
		}, false);
		AppRun.waitFor(() -> other[0] != null);
		assertEquals("error", other[0]);
		// older than a week: reloaded and stamped again
		AppStore.putData("LAST_UPDATE_HOLIDAY_TIME", "" + (System.currentTimeMillis() - 8 * day));
		Robolectric.buildActivity(LoadingActivity.class).setup();
		AppRun.waitFor(() -> AppStore.getData("holiday_json") != null);
		assertTrue(Long.parseLong(AppStore.getData("LAST_UPDATE_HOLIDAY_TIME")) > System.currentTimeMillis() - day);
		// One pinned shortcut after three splash launches shows the shortcut is offered only once.
		assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
	}
}
