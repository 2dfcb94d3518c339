package com.zenrelin.huoqibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenrelin.huoqibao.main.LoadingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (not a test: surefire's name patterns skip it; the README runs it by name).
 * Starts the backend stand-in, launches the app as Android would and prints the screen that
 * follows the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + AppRun.backend().getBaseUrl());
		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity screen = AppRun.next(splash);
		System.out.println("screen: " + screen.getClass().getName());
		for (String text : AppRun.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
