/*
 * Tests login, password reset, logout and the forced logout after the server forgets a session,
 * all against the test backend reached through AppRun. The setup signs up a fresh phone with
 * "old-pass", then closes its screens and clears AppStore, so every test starts logged out with a
 * known account. The login helper fills both fields, taps the button and waits for either a toast
 * or a started screen. It returns the toast text, which is null on success because the toast
 * record is reset first.
 */
package com.zenrelin.huoqibao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.zenrelin.huoqibao.AppRun;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.StartTest;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.user.ResetPasswordActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, password reset, logout and the forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {
	private String phone;

	@Before
	public void signedUpThenLoggedOut() throws Exception {
		phone = AppRun.newCellphone();
		AppRun.signUp(phone, "old-pass");
		AppRun.closeScreens();
		AppStore.clearAll();
	}

	/** Types the phone and password and taps login; returns the toast, or null when a screen opened. */
	private String login(LoginActivity screen, String cellphone, String password) throws Exception {
		// Without this reset, a toast from an earlier attempt would satisfy the wait at once and
		// be returned as this attempt's answer.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.login_user_cellphone)).setText(cellphone);
		((EditText) screen.findViewById(R.id.login_user_password)).setText(password);
		screen.findViewById(R.id.login_login).performClick();
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(screen).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void loginStoresTheSessionSyncsTheCompanyAndOpensTheMainScreen() throws Exception {
		// a user whose approved company holds money
		AppRun.signUp(phone = AppRun.newCellphone(), "pw1");
		// The phone field now names a second account, signed up just above, that also owns an
		// approved company holding 1200.50.
		int company = AppRun.approvedCompany("1200.50");
		AppRun.closeScreens();
		AppStore.clearAll();
		// Leaves a pending reminder alarm, which the successful login is expected to cancel, as
		// the last assertion checks.
		App.scheduleNotification("notification_name", "x", 86400);

		LoginActivity screen = loginScreen();
		EditText cellphone = (EditText) screen.findViewById(R.id.login_user_cellphone);
		// Typing digit by digit lets the field's formatter split the number 3-4-4, so
		// "12345678901" reads "123 4567 8901".
		for (char digit : phone.toCharArray()) {
			cellphone.append(String.valueOf(digit));
		}
		assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7), cellphone.getText().toString());
		((EditText) screen.findViewById(R.id.login_user_password)).setText("pw1");
		Button button = (Button) screen.findViewById(R.id.login_login);
		button.performClick();
		// While the request runs, the button shows the in-progress label and stays disabled until
		// an answer arrives.
		assertEquals("登录中……", button.getText().toString());
		assertFalse(button.isEnabled());
		AppRun.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Activity main = AppRun.next(screen);
		assertTrue(main instanceof MainActivity);
		assertTrue(screen.isFinishing());
		assertTrue(AppStore.isLoggedIn());
		// The stored phone has no spaces, unlike the text the field shows.
		assertEquals(phone, AppStore.getCellphone());
		assertEquals(company, AppStore.getCurrentCompanyId());
		assertFalse(screen.getSharedPreferences("version", 0).getBoolean("unregister", true));
		// The company sync that follows login brings exactly one order summary into the
		// OrderManager singleton.
		assertEquals(1, OrderManager.getInstance().getSummaryList().size());
		List<String> shown = AppRun.texts(main.getWindow().getDecorView());
		// The balance is shown with a thousands separator, so 1200.50 becomes "1,200.50".
		assertTrue(shown.toString(), shown.contains("企业" + company) && shown.contains("1,200.50"));
		AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void loginRefusesMissingFieldsAndAWrongPassword() throws Exception {
		LoginActivity screen = loginScreen();
		// The phone is asked for first, then the password, and only when both are filled does the
		// server judge the password.
		assertEquals("请输入手机号", login(screen, "", "old-pass"));
		assertEquals("请输入密码", login(screen, phone, ""));
		assertEquals("登录失败:密码错误", login(screen, phone, "wrong"));
		Button button = (Button) screen.findViewById(R.id.login_login);
		// A failed login restores the button's label and enables it again.
		assertTrue(button.isEnabled());
		assertEquals("登录", button.getText().toString());
		assertFalse(AppStore.isLoggedIn());
		assertEquals(null, login(screen, phone, "old-pass"));
		assertTrue(AppRun.next(screen) instanceof MainActivity);
	}

	@Test
	public void resetPasswordReplacesTheOldOne() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_forget_password).performClick();
		ResetPasswordActivity reset = AppRun.next(login);
		((EditText) reset.findViewById(R.id.reset_password_cellphone)).setText(phone);
		reset.findViewById(R.id.reset_password_get_verify).performClick();
		AppRun.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The test backend records each code it sends, so the test reads it here instead of from
		// an SMS.
		String code = AppRun.backend().lastSmsCode(phone, "reset_password");

		((EditText) reset.findViewById(R.id.reset_password_verify_edit)).setText(code);
		reset.findViewById(R.id.reset_password_submit).performClick();
		// With a code but no password, the screen asks for the password.
		assertEquals("请输入要设置的密码", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.reset_password_password)).setText("new-pass");
		((EditText) reset.findViewById(R.id.reset_password_verify_edit)).setText("");
		reset.findViewById(R.id.reset_password_submit).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.reset_password_verify_edit)).setText(code.equals("000000") ? "111111" : "000000");
		// The code typed just above is sure to be wrong: "111111" when the real one is "000000",
		// otherwise "000000". Resetting lets the wait see only the server's answer to this submit.
		ShadowToast.reset();
		reset.findViewById(R.id.reset_password_submit).performClick();
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("失败:验证码错误", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.reset_password_verify_edit)).setText(code);
		reset.findViewById(R.id.reset_password_submit).performClick();
		AppRun.waitFor(() -> reset.isFinishing());
		assertEquals("密码重设成功", ShadowToast.getTextOfLatestToast());

		// The same login screen is reused: the old password now fails, and the new one opens the
		// main screen.
		assertEquals("登录失败:密码错误", login(login, phone, "old-pass"));
		assertEquals(null, login(login, phone, "new-pass"));
		assertTrue(AppRun.next(login) instanceof MainActivity);
	}

	@Test
	public void logoutFromTheSettingsTabClearsTheSession() throws Exception {
		LoginActivity login = loginScreen();
		login(login, phone, "old-pass");
		MainActivity main = AppRun.next(login);
		// Stores a gesture lock so the logout can be seen to remove it.
		login.getSharedPreferences("preferences", 0).edit().putString("lock", "1235").commit();
		main.findViewById(R.id.main_setting_button).performClick();
		AppRun.waitFor(() -> main.findViewById(R.id.setting_logout_button) != null);
		main.findViewById(R.id.setting_logout_button).performClick();
		assertTrue(AppRun.next(main) instanceof LoginActivity);
		assertTrue(main.isFinishing());
		assertFalse(AppStore.isLoggedIn());
		// After logout the phone reads back as an empty string and the company id as -1.
		assertEquals("", AppStore.getCellphone());
		assertEquals(-1, AppStore.getCurrentCompanyId());
		assertEquals(null, login.getSharedPreferences("preferences", 0).getString("lock", null));
	}

	@Test
	public void aSessionTheServerForgotLeadsToLogin() throws Exception {
		LoginActivity login = loginScreen();
		login(login, phone, "old-pass");
		MainActivity main = AppRun.next(login);
		// The backend drops every session, so the next request made with the stored session is
		// refused as not logged in.
		AppRun.backend().forgetSessions();
		ShadowToast.reset();
		// The refused sync shows the need-login toast, ends the local session, finishes the main
		// screen and opens login.
		OrderManager.getInstance().sync(false);
		String needLogin = RuntimeEnvironment.getApplication().getString(R.string.need_login);
		AppRun.waitFor(() -> needLogin.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppStore.isLoggedIn());
		assertTrue(main.isFinishing());
		assertTrue(AppRun.next(main) instanceof LoginActivity);
	}
}
