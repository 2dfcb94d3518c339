/*
 * Walks the sign-up screen from opening to a new logged-in user. Opening it schedules a one-day
 * reminder. The phone field formats itself as typed and has a clear button, and the code button
 * counts down after a send. Submit checks each field on the screen before the server checks the
 * code. A successful sign-up opens the main screen and cancels the reminder. The submit helper
 * resets toasts, taps, and waits for a toast or a started screen, then returns the toast text.
 */
package com.zenrelin.huoqibao.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrelin.huoqibao.AppRun;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.StartTest;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.main.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sign-up screen with the reminder its first visit schedules. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppRun {
	private RegisterUserActivity screen;

	@Before
	public void open() throws Exception {
		screen = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String submit() throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.register_submit).performClick();
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(screen).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void signUpOpensTheMainScreenAsTheNewUser() throws Exception {
		AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences version = screen.getSharedPreferences("version", Context.MODE_PRIVATE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		long in = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		// 86400000 ms is one day, and a minute's slack covers the test's own run time.
		assertTrue(Math.abs(in - 86400000L) < 60000);
		assertEquals(1, version.getInt("notification", 0));

		String phone = AppRun.newCellphone();
		EditText cellphone = (EditText) screen.findViewById(R.id.register_cellphone);
		View clear = screen.findViewById(R.id.register_cellphone_delete);
		for (char digit : phone.toCharArray()) {
			cellphone.append(String.valueOf(digit));
		}
		assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7), cellphone.getText().toString());
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", cellphone.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());

		TextView getCode = (TextView) screen.findViewById(R.id.register_get_verify_button);
		// Ten digits is one short of a full number, so no code is requested.
		cellphone.setText(phone.substring(0, 10));
		getCode.performClick();
		assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
		cellphone.setText(phone);
		getCode.performClick();
		AppRun.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(getCode.isEnabled());
		// The label counts down in seconds while the button is off; after 60 seconds of looper
		// time, both are restored.
		assertTrue(getCode.getText().toString().matches("重新获取\\(\\d+\\)秒"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		// The phone is filled but the code is not, and the code is asked for before the password.
		assertEquals("请输入验证码", submit());
		String code = AppRun.backend().lastSmsCode(phone, "register");
		// A code sure to be wrong: "111111" if the real one is "000000", otherwise "000000".
		type(R.id.register_verify_code, code.equals("000000") ? "111111" : "000000");
		assertEquals("请输入密码", submit());
		type(R.id.register_password, "pass1234");
		// Only with every field filled does the server see the request and reject the code.
		assertEquals("错误:验证码错误", submit());
		cellphone.setText("");
		// The phone prompt still comes first when the phone alone is empty.
		assertEquals("请输入手机号", submit());

		cellphone.setText(phone);
		type(R.id.register_verify_code, code);
		submit();
		AppRun.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertTrue(AppRun.next(screen) instanceof MainActivity);
		assertTrue(screen.isFinishing());
		assertTrue(AppStore.isLoggedIn());
		assertEquals(phone, AppStore.getCellphone());
		assertFalse(version.getBoolean("unregister", true));
		// Signing up sets "unregister" to false and cancels the reminder scheduled on opening.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}
}
