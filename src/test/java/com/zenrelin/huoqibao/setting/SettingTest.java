/*
 * Covers the main screen's settings tab and the screens, dialogs and shares it reaches. A listener
 * on the app's Volley queue counts finished latest-version requests, so tests wait for a check to
 * finish instead of sleeping. The restarted method builds a new main screen and waits for its
 * startup check. The open method taps a row and returns the screen it started, and sentToWechat
 * rebuilds the WeChat request from the intent the SDK started. The update test changes the
 * backend's latest version and puts it back in a finally block.
 */
package com.zenrelin.huoqibao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zenrelin.huoqibao.AppRun;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.WebActivity;
import com.zenrelin.huoqibao.gusturelock.LockActivity;
import com.zenrelin.huoqibao.gusturelock.LockSetupActivity;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.user.PersonalSettingActivity;
import com.zenrelin.huoqibao.user.ResetPasswordActivity;
import com.zenrelin.huoqibao.user.UserInfoActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The settings tab and what it opens: its screens, the update check, the password and gesture rows, and the WeChat share. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppRun {
	private MainActivity main;
	/** Version checks answered so far: the main screen asks once as it starts, the update row at each tap. */
	private int checks;
	/**
	 * Counts every finished request whose URL contains the latest-version path, whether it
	 * succeeded or failed.
	 */
	private final RequestQueue.RequestFinishedListener counter = r -> {
		if (((Request) r).getUrl().contains("/utils/app/latest")) {
			checks++;
		}
	};

	@Before
	public void settingsTab() throws Exception {
		// Registered before sign-up, so the main screen's startup check is counted too.
		App.getRequestQueue().addRequestFinishedListener(counter);
		main = AppRun.signUp(AppRun.newCellphone(), "secret1");
		main = settingsOf(main);
	}

	@After
	public void stopCounting() throws Exception {
		// Removed so that neither the listener nor the counter it updates outlives this test.
		App.getRequestQueue().removeRequestFinishedListener(counter);
	}

	private void waitForChecks(int n) throws Exception {
		// Waits on a count rather than a reply, so it works whether or not the check shows a
		// dialog.
		AppRun.waitFor(() -> checks >= n);
	}

	private MainActivity restarted() throws Exception {
		// The new main screen asks once as it starts, so one more check than the current count
		// marks it done.
		int n = checks + 1;
		MainActivity again = settingsOf(Robolectric.buildActivity(MainActivity.class).setup().get());
		waitForChecks(n);
		return again;
	}

	private static MainActivity settingsOf(MainActivity main) {
		main.findViewById(R.id.main_setting_button).performClick();
		// Idling the looper lets the tab switch finish, so the settings views exist.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row and starts the screen it asked for. */
	private <T extends Activity> T open(Activity from, int row) throws Exception {
		from.findViewById(row).performClick();
		return AppRun.next(from);
	}

	@Test
	public void everyRowOpensItsScreenAndTheVersionIsShown() throws Exception {
		assertEquals("1.0", text(main, R.id.setting_update_version_text));

		// Each row holds the row's view id, the web_type extra the web screen receives, its title,
		// and the path loaded under the portal address.
		Object[][] pages = {{R.id.setting_company_news, 11, "公司动态", "/company_news.html"},
				{R.id.setting_us_layout, 5, "关于我们", "/utils/paper/story"},
				{R.id.setting_help_layout, 6, "常见问题", "/utils/paper/faq"}};
		for (Object[] p : pages) {
			WebActivity web = open(main, (Integer) p[0]);
			assertEquals(p[1], web.getIntent().getIntExtra("web_type", 0));
			assertEquals(p[2], text(web, R.id.top_title_title_text));
			assertEquals("https://www.web-portal.example" + p[3],
					shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		}
		assertTrue(open(main, R.id.setting_personal_info_layout) instanceof UserInfoActivity);
		assertTrue(open(main, R.id.setting_personal_layout) instanceof PersonalSettingActivity);

		UsersActivity users = open(main, R.id.setting_users_layout);
		assertEquals("使用须知", text(users, R.id.top_title_title_text));
		users.findViewById(R.id.top_title_back_button).performClick();
		assertTrue(users.isFinishing());

		ContactUsActivity contact = open(main, R.id.setting_contact_us_layout);
		assertEquals("联系我们", text(contact, R.id.top_title_title_text));
		contact.findViewById(R.id.contact_cellphone_layout).performClick();
		// Each call takes the intent off the record, so later calls see only newer starts.
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		contact.findViewById(R.id.contact_email_layout).performClick();
		Intent chooser = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("请选择邮件类应用", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the real mail intent, which is read from its EXTRA_INTENT extra.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:service@example.com", mail.getDataString());

		// a device with no dialer
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, a dial intent that nothing handles can't start, and the
		// screen shows a toast instead.
		contact.findViewById(R.id.contact_cellphone_layout).performClick();
		assertEquals("调用系统电话失败", ShadowToast.getTextOfLatestToast());
		contact.findViewById(R.id.top_title_back_button).performClick();
		assertTrue(contact.isFinishing());
	}

	@Test
	public void updateRowShowsDialogAndBadgeOnlyForANewerVersion() throws Exception {
		// Clears any flag left by an earlier test before the first assertions.
		App.setNewVersionAvailable(false);
		// A count of 1 is the startup check from setup; the tap makes it 2, and with no newer
		// version no dialog appears.
		waitForChecks(1);
		main.findViewById(R.id.setting_update_layout).performClick();
		waitForChecks(2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(App.isNewVersionAvailable());
		assertEquals(View.GONE, restarted().findViewById(R.id.setting_update_new_image).getVisibility());

		String url = AppRun.backend().getBaseUrl() + "/utils/paper/download";
		// Version code 2, above the installed 1, makes the next check offer "1.1".
		AppRun.backend().setLatestVersion(2, "1.1", url);
		try {
			main.findViewById(R.id.setting_update_layout).performClick();
			AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本更新啦", shadowOf(dialog).getTitle().toString());
			assertEquals("1.1", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent download = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(url, download.getDataString());
			// The flag is set, but the badge only follows it when the settings view is built
			// again.
			assertTrue(App.isNewVersionAvailable());
			// the badge shows once the settings view is built again
			assertEquals(View.GONE, main.findViewById(R.id.setting_update_new_image).getVisibility());
			assertEquals(View.VISIBLE, restarted().findViewById(R.id.setting_update_new_image).getVisibility());
		} finally {
			// Restores version 1 and the flag even if an assertion above fails, so other tests
			// don't see a pending update.
			AppRun.backend().setLatestVersion(1, "1.0", url);
			App.setNewVersionAvailable(false);
		}
	}

	private static int shownSwitch(Activity a) {
		// The resource the drawable was created from tells which image the switch shows, switch_on
		// or switch_off.
		return shadowOf(((ImageView) a.findViewById(R.id.gesture_password)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void passwordRowAndGestureSwitch() throws Exception {
		main.findViewById(R.id.setting_personal_layout).performClick();
		ActivityController<PersonalSettingActivity> screen = Robolectric.buildActivity(PersonalSettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		PersonalSettingActivity personal = screen.get();
		ResetPasswordActivity reset = open(personal, R.id.setting_modify_password_layout);
		assertEquals("重置密码", text(reset, R.id.top_title_title_text));

		// no lock stored: the switch shows off; a tap flips it and starts the setup screen for a result
		assertEquals(R.drawable.switch_off, shownSwitch(personal));
		personal.findViewById(R.id.gesture_password).performClick();
		assertEquals(R.drawable.switch_on, shownSwitch(personal));
		// Request code 1 ties the returning result to the lock setup.
		ShadowActivity.IntentForResult setup = shadowOf(personal).getNextStartedActivityForResult();
		assertEquals(LockSetupActivity.class.getName(), setup.intent.getComponent().getClassName());
		assertEquals(1, setup.requestCode);

		// back from setup with no lock stored: off again; with a lock stored: on
		screen.pause().resume();
		assertEquals(R.drawable.switch_off, shownSwitch(personal));
		personal.getSharedPreferences("preferences", 0).edit().putString("lock", "1235").commit();
		screen.pause().resume();
		assertEquals(R.drawable.switch_on, shownSwitch(personal));

		// a tap on a stored lock asks for it to reset
		personal.findViewById(R.id.gesture_password).performClick();
		assertEquals(R.drawable.switch_off, shownSwitch(personal));
		Intent lock = shadowOf(personal).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
		// The lock screen is opened with the reset extra set, unlike the one that follows the
		// loading screen.
		assertTrue(lock.getBooleanExtra("reset", false));
		screen.pause().resume();
		// Nothing changed the stored lock, so on resume the switch shows on again.
		assertEquals(R.drawable.switch_on, shownSwitch(personal));
		personal.findViewById(R.id.top_title_back_button).performClick();
		assertTrue(personal.isFinishing());
	}

	/** What the WeChat SDK handed on: it opens WeChat's entry screen with the request in the extras. */
	private static SendMessageToWX.Req sentToWechat() {
		// Takes the intent from the application's record of started screens.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm/.plugin.base.stub.WXEntryActivity", intent.getComponent().flattenToShortString());
		Bundle extras = intent.getExtras();
		// The package extra names the sending app.
		assertEquals("com.zenrelin.huoqibao", extras.getString("_mmessage_appPackage"));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The request is filled from the same extras the SDK wrote, so the test sees what WeChat
		// would receive.
		req.fromBundle(extras);
		return req;
	}

	@Test
	public void sharePopupHandsTheWebPageToTheWechatSdk() throws Exception {
		// the share link the last session refresh brought
		String link = App.shareLink;
		// The link comes from the last session refresh, here the sign-up in setup, and carries the
		// user id as a query parameter.
		assertTrue(link, link.startsWith(AppRun.backend().getBaseUrl() + "/utils/share?uid="));
		PopupWindow popup = null;
		for (int scene : new int[] {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline}) {
			main.findViewById(R.id.setting_share_layout).performClick();
			popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			// Scene 0 is a chat session, chosen with the WeChat button; the timeline scene is
			// chosen with the friend-circle button.
			popup.getContentView().findViewById(scene == 0 ? R.id.popup_share_wechat : R.id.popup_share_friendcircle)
					.performClick();
			assertFalse(popup.isShowing());
			SendMessageToWX.Req req = sentToWechat();
			assertEquals(scene, req.scene);
			// The transaction begins with the message type: "webpage" here and "text" for a text
			// share.
			assertTrue(req.transaction.startsWith("webpage"));
			assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertEquals("企业活期宝", req.message.title);
			assertEquals("企业闲置资金随存随取，收益高于活期存款", req.message.description);
			// The thumbnail begins with the PNG signature bytes 0x89 'P' 'N' 'G', so it is an
			// encoded image.
			assertTrue(Arrays.equals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(req.message.thumbData, 4)));
			// The SDK's own check of the request's fields passes.
			assertTrue(req.checkArgs());
		}
		main.findViewById(R.id.setting_share_layout).performClick();
		// The same popup object shows again, so the screen keeps one popup across taps.
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.popup_share_cancel).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// no share link from a refresh yet: the default address
		App.shareLink = null;
		// With no link from a refresh, the webpage share uses the default share address.
		App.shareWebpage(false);
		assertEquals("https://www.backend.example/utils/share", ((WXWebpageObject) sentToWechat().message.mediaObject).webpageUrl);
		// Puts the link back for anything that reads it later.
		App.shareLink = link;

		App.shareText("邀请码 123");
		SendMessageToWX.Req text = sentToWechat();
		assertEquals("邀请码 123", ((WXTextObject) text.message.mediaObject).text);
		assertEquals(main.getString(R.string.share_to_friend_text), text.message.description);
		assertTrue(text.transaction.startsWith("text"));
		// A text share goes to a chat session.
		assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
	}
}
