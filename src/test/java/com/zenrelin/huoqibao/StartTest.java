package com.zenrelin.huoqibao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.guide.GuideActivity;
import com.zenrelin.huoqibao.login.LoginActivity;
import com.zenrelin.huoqibao.main.LoadingActivity;
import com.zenrelin.huoqibao.register.RegisterUserActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start job: the splash picks the next screen from what the device has stored. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void backend() throws Exception {
		AppRun.backend();
	}

	private Class<?> screenAfterSplash() throws Exception {
		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return AppRun.next(splash).getClass();
	}

	@Test
	public void freshInstallShowsTheGuide() throws Exception {
		assertEquals(GuideActivity.class, screenAfterSplash());
	}

	@Test
	public void guideSeenAndLoggedOutShowsRegistration() throws Exception {
		AppStore.saveVersionCode();
		assertEquals(RegisterUserActivity.class, screenAfterSplash());
	}

	@Test
	public void loggedOutAfterAnEarlierLoginShowsLogin() throws Exception {
		AppStore.saveVersionCode();
		RuntimeEnvironment.getApplication().getSharedPreferences("version", Context.MODE_PRIVATE).edit()
				.putBoolean("unregister", false).commit();
		assertEquals(LoginActivity.class, screenAfterSplash());
	}
}
