/*
 * Drives the own-profile screen and its field editor under Robolectric against the backend that
 * AppRun runs. Each test signs up a fresh user in signUp and opens UserInfoActivity from
 * MainActivity's settings. From there it passes intents and results between activities by hand
 * through shadowOf, because Robolectric only records started activities and never delivers their
 * results. Profile loads and saves are asynchronous, so every check that depends on a server reply
 * goes through AppRun.waitFor. The tests cover the cached-then-server load with an avatar upload,
 * editing all three text fields, and a save that fails and is retried.
 */
package com.zenrelin.huoqibao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrelin.huoqibao.AppRun;
import com.zenrelin.huoqibao.CompanyMembersTest;
import com.zenrelin.huoqibao.CompanyRegisterTest;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.selectpicture.SelectPictureActivity;
import com.zenrelin.huoqibao.selectpicture.clip.ClipImageActivity;

import java.time.Duration;
import java.util.Arrays;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Own profile and its field editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppRun {
	private MainActivity main;

	@After
	public void closeDeviceStores() {
		// Releases device stores that a test installed, such as the media store used by the avatar
		// test, so they do not carry over into the next test.
		CompanyMembersTest.DeviceStore.closeAll();
	}

	@Before
	public void signUp() throws Exception {
		// A new cellphone for every test keeps each test's user and profile apart from the others.
		main = AppRun.signUp(AppRun.newCellphone(), "secret1");
	}

	private UserInfoActivity openProfile() throws Exception {
		main.findViewById(R.id.main_setting_button).performClick();
		// Runs the work posted by the settings click, so the personal-info row exists and can be
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.setting_personal_info_layout).performClick();
		return AppRun.next(main);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsCacheThenServerAndUploadsTheCroppedAvatar() throws Exception {
		final UserInfoActivity first = openProfile();
		String empty = first.getString(R.string.need_input_text);
		// The info field turning into the placeholder text is the sign that the profile has been
		// filled in.
		AppRun.waitFor(() -> text(first, R.id.user_info_info).equals(empty));
		// A user who has set no nickname is shown as "用户" plus the cellphone from index 7 on; for
		// an 11-digit number such as 13800138000 that is "8000".
		assertEquals(Arrays.asList("用户" + AppStore.getCellphone().substring(7), empty, empty),
				Arrays.asList(text(first, R.id.user_info_nick_name), text(first, R.id.user_info_interest),
						text(first, R.id.user_info_info)));
		// With no avatar uploaded yet, the avatar view shows the bundled default drawable.
		assertEquals(R.drawable.default_avatar, shadowOf(first.avatarView.getDrawable()).getCreatedFromResId());
		first.findViewById(R.id.top_title_back_button).performClick();
		assertTrue(first.isFinishing());

		// the same user changes the nickname elsewhere; the cached copy shows first, then the server's
		final boolean[] saved = {false};
		// Changes only the nickname on the server; the app's cached profile still holds the old
		// one.
		UserApi.editProfile(null, "别处改的", null, null, null, new ResultCallback() {
			public void onSuccess(Object o) {
				saved[0] = true;
			}

			public void onError(Object o) {
			}
		});
		AppRun.waitFor(() -> saved[0]);
		main.findViewById(R.id.setting_personal_info_layout).performClick();
		// The controller stops at create, so the screen can be checked before it is started.
		ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class,
				shadowOf(main).getNextStartedActivity()).create();
		final UserInfoActivity profile = screen.get();
		// Before start, the screen still shows the old nickname, which can only come from the
		// cached copy.
		assertEquals("用户" + AppStore.getCellphone().substring(7), text(profile, R.id.user_info_nick_name));
		assertEquals(empty, text(profile, R.id.user_info_interest));
		screen.start().resume().visible();
		// Once the screen is started and resumed, the nickname from the server replaces the cached
		// one.
		AppRun.waitFor(() -> text(profile, R.id.user_info_nick_name).equals("别处改的"));

		// avatar row: picker (type 2) -> crop screen -> upload with the spinner shown -> reload
		CompanyMembersTest.DeviceStore.install("media");
		CompanyRegisterTest.photo("DCIM/Camera");
		profile.findViewById(R.id.user_info_avatar_layout).performClick();
		ShadowActivity.IntentForResult toPicker = shadowOf(profile).getNextStartedActivityForResult();
		// The avatar row asks for a result with request code 2 and tells the picker it is type 2,
		// unlike the text rows, which use code 1.
		assertEquals(2, toPicker.requestCode);
		assertEquals(2, toPicker.intent.getIntExtra("type", 0));
		SelectPictureActivity picker = Robolectric.buildActivity(SelectPictureActivity.class, toPicker.intent).setup().get();
		ViewGroup grid = (ViewGroup) picker.findViewById(R.id.gridview);
		grid.getChildAt(1).findViewById(R.id.iv).performClick();
		ShadowActivity.IntentForResult toClip = shadowOf(picker).getNextStartedActivityForResult();
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, toClip.intent).setup().get();
		clip.findViewById(R.id.clip_done).performClick();
		// Robolectric does not return results on its own, so the crop screen's result is handed to
		// the picker here, and the picker's result to the profile below.
		shadowOf(picker).receiveResult(toClip.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		assertTrue(picker.isFinishing());
		shadowOf(profile).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The spinner is shown as soon as the picked image is handed over, while the upload is
		// still running.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.user_info_avatar_progress).getVisibility());

		// Volley's image loader hands its answers on 100 ms later, so the clock has to move too
		AppRun.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The loop ends only when the avatar view holds a loaded bitmap 300 pixels wide, which
			// is taken as the uploaded picture coming back.
			return profile.avatarView.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) profile.avatarView.getDrawable()).getBitmap().getWidth() == 300;
		});
		// The spinner is hidden once the reload has finished.
		assertEquals(View.GONE, profile.findViewById(R.id.user_info_avatar_progress).getVisibility());
		String url = profile.avatarView.getUrl();
		// The new avatar URL must point at a file served by the backend.
		assertTrue(url, url.startsWith(AppRun.backend().getBaseUrl() + "/files/"));
	}

	/** Opens the editor from the profile row, as the row does; returns it started. */
	private static EditUserInfoActivity edit(UserInfoActivity profile, int row, int type, String shown) throws Exception {
		profile.findViewById(row).performClick();
		ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
		// Every text row opens the editor with request code 1; the row is told apart only by the
		// "type" extra.
		assertEquals(1, request.requestCode);
		assertEquals(type, request.intent.getIntExtra("type", 0));
		assertEquals(shown, request.intent.getStringExtra("content"));
		return Robolectric.buildActivity(EditUserInfoActivity.class, request.intent).setup().get();
	}

	@Test
	public void eachFieldIsEditedSavedAtTheServerAndShown() throws Exception {
		final UserInfoActivity profile = openProfile();
		final String empty = profile.getString(R.string.need_input_text);
		AppRun.waitFor(() -> text(profile, R.id.user_info_info).equals(empty));
		String nick = text(profile, R.id.user_info_nick_name);
		// Each row holds the layout to click, the type extra, the text shown before editing, the
		// editor's title, the toast for empty input, the new value and the view that shows it.
		Object[][] fields = {
				{R.id.user_info_nick_name_layout, 1, nick, "设置昵称", "请输入昵称!", "小张", R.id.user_info_nick_name},
				{R.id.user_info_interest_layout, 2, empty, "设置感兴趣的领域", "请输入感兴趣的领域!", "理财", R.id.user_info_interest},
				{R.id.user_info_info_layout, 3, empty, "设置个人资料", "请输入个人资料!", "财务主管", R.id.user_info_info}};
		for (Object[] f : fields) {
			final EditUserInfoActivity editor = edit(profile, (Integer) f[0], (Integer) f[1], (String) f[2]);
			assertEquals(f[3], text(editor, R.id.top_title_title_text));
			// Type 1, the nickname, uses the single-line input; the other two types use the large
			// multi-line input.
			EditText input = (EditText) editor.findViewById(f[1].equals(1) ? R.id.edit_user_info_line_edittext
					: R.id.edit_user_info_big_edittext);
			assertEquals(View.VISIBLE, input.getVisibility());
			if (f[1].equals(1)) {
				assertEquals(nick, input.getText().toString());
				// Clears the prefilled nickname, so the first save below sees empty input.
				editor.findViewById(R.id.edit_user_info_line_delete).performClick();
			} else {
				assertEquals("", input.getText().toString());
				assertEquals(empty, input.getHint().toString());
			}
			editor.findViewById(R.id.top_title_right_text).performClick();
			assertEquals(f[4], ShadowToast.getTextOfLatestToast());
			// A save with empty input shows a toast and leaves the editor open.
			assertFalse(editor.isFinishing());

			input.setText((String) f[5]);
			editor.findViewById(R.id.top_title_right_text).performClick();
			AppRun.waitFor(() -> editor.isFinishing());
			// No result data is passed back, so the profile has to get the new value by itself,
			// and the wait below proves that it does.
			shadowOf(profile).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
			final int shown = (Integer) f[6];
			final String value = (String) f[5];
			AppRun.waitFor(() -> text(profile, shown).equals(value));
		}
	}

	@Test
	public void aFailedSaveSaysSoAndCanBeRetried() throws Exception {
		final UserInfoActivity profile = openProfile();
		AppRun.waitFor(() -> text(profile, R.id.user_info_info).equals(profile.getString(R.string.need_input_text)));
		final EditUserInfoActivity editor = edit(profile, R.id.user_info_info_layout, 3, text(profile, R.id.user_info_info));
		((EditText) editor.findViewById(R.id.edit_user_info_big_edittext)).setText("财务主管");
		// Drops every session on the backend, so the editor's save is refused even though the
		// input is valid.
		AppRun.backend().forgetSessions();
		for (int i = 0; i < 2; i++) {
			// Clearing the toasts makes each round wait for a new failure toast instead of seeing
			// the one from the round before.
			ShadowToast.reset();
			editor.findViewById(R.id.top_title_right_text).performClick();
			AppRun.waitFor(() -> "更新资料失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			// The editor stays open after a failed save, so the second round checks that saving
			// can be tried again.
			assertFalse(editor.isFinishing());
		}
	}
}
