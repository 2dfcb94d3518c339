/*
 * Exercises the company members screens end to end against the backend that AppRun starts, by
 * tapping views and reading back what they show. Each test signs users up, gets a company
 * approved, opens the members list from the main screen's money tab, then follows a row into the
 * edit screen or the invite button into the invitation screen. Results of finished screens are
 * handed back to the list by finishInto, and the tests then wait for the list to change.
 * DeviceStore gives the contact picker and the gallery real rows in an in-memory SQLite database;
 * each database it opens is recorded in a static list and closed after every test. Failing
 * requests are produced by appending "/offline" to the "huoqibao.backend" property, which is
 * restored afterwards.
 */
package com.zenrelin.huoqibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.company.CompanyUsersActivity;
import com.zenrelin.huoqibao.company.EditUserActivity;
import com.zenrelin.huoqibao.company.InviteUserActivity;
import com.zenrelin.huoqibao.costomview.UrlCircleImageView;
import com.zenrelin.huoqibao.login.LoginActivity;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.user.UserApi;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The company members screens: list, invitation, edit and removal. */
@RunWith(RobolectricTestRunner.class)
public class CompanyMembersTest extends AppRun {

	@After
	public void closeDeviceStores() {
		DeviceStore.closeAll();
	}

	/** An invitation made through the app's call. */
	static void invite(String cellphone, String nick, int company, int role) throws Exception {
		// A one-element array lets the callback hand its result out of the anonymous class;
		// waitFor polls it while pumping the main looper and fails after 15 seconds.
		final Object[] reply = new Object[1];
		// A failed invitation throws from the callback. In these tests role 1 later shows as 管理 in
		// the list and role 2 as 查看.
		AppStore.addUser(cellphone, nick, company, role, new ResultCallback() {
			public void onSuccess(Object o) {
				reply[0] = o;
			}

			public void onError(Object o) {
				throw new AssertionError(o);
			}
		});
		AppRun.waitFor(() -> reply[0] != null);
	}

	/**
	 * The device's content providers as the contacts app and a gallery fill them: inserted rows go
	 * to an SQLite table named after the URI path; queries read them back with the caller's
	 * projection, selection and order, and a trailing id selects one row.
	 */
	public static class DeviceStore extends ContentProvider {
		/**
		 * Static so closeAll can reach the database of every provider that install created,
		 * whichever test created it.
		 */
		private static final List<SQLiteDatabase> OPEN = new ArrayList<SQLiteDatabase>();
		/**
		 * One database per provider instance, made in onCreate; each install builds a new instance
		 * and so a new, empty store.
		 */
		private SQLiteDatabase db;

		public static void install(String authority) {
			Robolectric.buildContentProvider(DeviceStore.class).create(authority);
		}

		/** Closes the stores at the end of a test, as the device's shutdown would. */
		public static void closeAll() {
			// Closing drops the in-memory contents; clearing the list keeps a later closeAll from
			// closing them again.
			for (SQLiteDatabase open : OPEN) {
				open.close();
			}
			OPEN.clear();
		}

		@Override
		public boolean onCreate() {
			// A null factory gives an in-memory database, so no file is left behind and rows last
			// only until closeAll.
			db = SQLiteDatabase.create(null);
			OPEN.add(db);
			return true;
		}

		private static String table(Uri uri) {
			List<String> path = new ArrayList<String>(uri.getPathSegments());
			// Only an all-digit last segment counts as a row id; removing it makes a row URI and
			// its collection URI share one table.
			if (path.get(path.size() - 1).matches("\\d+")) {
				path.remove(path.size() - 1);
			}
			return TextUtils.join("_", path);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String table = table(uri);
			// The table starts with only _id; columns are added below as keys first appear, so
			// rows of differing shape can share it.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY)");
			for (String key : values.keySet()) {
				try {
					// Column type follows the value: a Number becomes INTEGER, anything else, null
					// included, TEXT. A column that already exists makes SQLite throw, and the
					// empty catch lets later inserts reuse it.
					db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key + (values.get(key) instanceof Number ? " INTEGER" : " TEXT"));
				} catch (SQLiteException columnExists) {
				}
			}
			return ContentUris.withAppendedId(uri, db.insert(table, null, values));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A row URI overrides the caller's selection and arguments with a lookup by _id: the
			// contacts URI ending in /1 becomes "_id = ?" with ["1"] on table "contacts".
			if (uri.getLastPathSegment().matches("\\d+")) {
				selection = "_id = ?";
				args = new String[] {uri.getLastPathSegment()};
			}
			// Projection and order are passed through; grouping and having are not used.
			return db.query(table(uri), projection, selection, args, null, null, order);
		}

		/** The media scanner's "scan_file": the file joins the store and its URI is handed back. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Neither the method name nor the extras are checked: every call inserts a row whose
			// DATA column holds arg, through insert, so the table and columns are created as
			// needed.
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Uses query's row-id rule to find the row for the URI, then opens the file named in
			// its DATA column; mode strings such as "r" or "w" are converted by parseMode.
			Cursor row = query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			row.moveToFirst();
			File file = new File(row.getString(0));
			row.close();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type is reported for any URI.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Rows are never deleted; zero rows affected is reported.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Rows are never updated; zero rows affected is reported.
			return 0;
		}
	}

	/** The list's rows as shown: name, time label, cellphone, role. */
	static List<List<String>> rows(CompanyUsersActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.user_data_list);
		List<List<String>> out = new ArrayList<List<String>>();
		// The adapter is checked on each pass, so a list whose adapter is not yet set gives no
		// rows instead of throwing. getView with a null convertView inflates a fresh row each
		// time, and texts skips hidden views and empty texts, so a row can hold fewer than four
		// entries.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(AppRun.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** Opens the members list from the money tab, as a user does, and waits for the stand-in's reply. */
	static CompanyUsersActivity members(MainActivity main) throws Exception {
		// The money tab must be shown first; idling the main looper lets its switch finish before
		// the manager button is clicked.
		main.findViewById(R.id.main_manager_money_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.manager_right_layout).performClick();
		// next builds the started screen through create, start and resume; callers wait for the
		// rows themselves.
		return AppRun.next(main);
	}

	/** Taps the row showing the cellphone; returns the edit screen it opens. */
	static EditUserActivity tapRow(CompanyUsersActivity screen, String cellphone) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.user_data_list);
		List<List<String>> rows = rows(screen);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(cellphone)) {
				// Every row containing the cellphone is clicked; next then builds only the
				// earliest screen so started.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
			}
		}
		return AppRun.next(screen);
	}

	/** Hands the finished screen's result to the members list, which reloads on RESULT_OK. */
	static void finishInto(CompanyUsersActivity list, Activity done) {
		// The screen must have finished itself, for example after its success toast, before its
		// result is passed on.
		assertTrue(done.isFinishing());
		// An intent naming the finished screen's class identifies which of the list's requests is
		// answered; the data is null, so only the result code reaches the list.
		shadowOf(list).receiveResult(new Intent(list, done.getClass()), shadowOf(done).getResultCode(), null);
	}

	/**
	 * Checks the list's first load, its avatar image, the cached rows shown on a second visit, a
	 * row's extras and a failed reload.
	 */
	@Test
	public void membersListShowsCacheThenTheStandInsMembersAndInvitations() throws Exception {
		final String admin = AppRun.newCellphone();
		MainActivity main = AppRun.signUp(admin, "secret1");
		int company = AppRun.approvedCompany("100.00");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		// A 40 by 30 picture, so the width checked below shows this upload, and not some other
		// image, was loaded into the row.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		final boolean[] uploaded = {false};
		UserApi.uploadAvatar(picture.getPath(), r -> uploaded[0] = true);
		AppRun.waitFor(() -> uploaded[0]);

		final CompanyUsersActivity first = members(main);
		// Only the admin belongs to the new company, hence one row.
		AppRun.waitFor(() -> rows(first).size() == 1);
		List<String> me = rows(first).get(0);
		// A user without a nickname shows "用户" plus the last four digits: cellphones are 11
		// characters, so substring(7) of 13900000001 gives "0001".
		assertEquals("用户" + admin.substring(7), me.get(0));
		// Any of these label forms is accepted, so the check does not hang on the clock; the label
		// itself is the failure message.
		assertTrue(me.get(1), me.get(1).matches("刚刚|1小时前|\\d+月\\d+日"));
		// Joined into one string so a failure shows cellphone and role together.
		assertEquals(admin + "|管理", me.get(2) + "|" + me.get(3));
		ListView list = (ListView) first.findViewById(R.id.user_data_list);
		final View cell = list.getAdapter().getView(0, null, list);
		final UrlCircleImageView avatar = (UrlCircleImageView) cell.findViewById(R.id.user_image);
		assertTrue(avatar.getUrl().contains("/files/"));
		// The image loader hands out replies in 100 ms batches.
		AppRun.waitFor(() -> {
			// idleFor advances the looper clock by one batch interval on each poll; the loop ends
			// once the decoded bitmap has the uploaded picture's width of 40.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40;
		});

		// An invitation made meanwhile: the next visit shows the cached list first, then the new one.
		final String invited = AppRun.newCellphone();
		invite(invited, "李会计", company, 1);
		// The main screen is already on the money tab, so the manager button can be clicked
		// directly.
		main.findViewById(R.id.manager_right_layout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Only create runs, so the rows seen next are what onCreate filled in from the first
		// visit's cache, before any reply.
		final CompanyUsersActivity second = Robolectric.buildActivity(CompanyUsersActivity.class, intent).create().get();
		assertEquals(1, rows(second).size());
		AppRun.waitFor(() -> rows(second).size() == 2);
		// An invited cellphone with no account shows "未注册" where a time label would be.
		assertEquals("[李会计, 未注册, " + invited + ", 管理]", rows(second).get(1).toString());

		// A row opens the edit screen with its extras.
		EditUserActivity edit = tapRow(second, invited);
		Intent extras = edit.getIntent();
		// role is the member's role and self_role the viewer's; both are 1 here because the admin
		// invited with role 1.
		assertEquals(invited + " 李会计 1 1", extras.getStringExtra("cellphone") + " " + extras.getStringExtra("nickname") + " "
				+ extras.getIntExtra("role", 0) + " " + extras.getIntExtra("self_role", 0));

		// A failed request shows its toast and leaves the list as it was.
		String base = System.getProperty("huoqibao.backend");
		// Requests to the extra "/offline" path fail; finally restores the base so later requests
		// and settle reach the backend.
		System.setProperty("huoqibao.backend", base + "/offline");
		try {
			final CompanyUsersActivity offline = members(main);
			AppRun.waitFor(() -> "加载用户列表出错".equals(ShadowToast.getTextOfLatestToast()));
			// The two rows cached by the previous visit stay after the failure.
			assertEquals(2, rows(offline).size());
		} finally {
			System.setProperty("huoqibao.backend", base);
		}
	}

	/**
	 * Covers the invite screen's input checks, a refused cellphone, filling name and phone from a
	 * picked contact, and a successful invitation.
	 */
	@Test
	public void inviteFromTheContactPickerAddsTheInvitation() throws Exception {
		// Queries under the contacts authority now reach a fresh DeviceStore with no tables.
		DeviceStore.install("com.android.contacts");
		MainActivity main = AppRun.signUp(AppRun.newCellphone(), "secret1");
		AppRun.approvedCompany("100.00");
		final CompanyUsersActivity list = members(main);
		AppRun.waitFor(() -> rows(list).size() == 1);
		list.findViewById(R.id.invite_button).performClick();
		final InviteUserActivity invite = AppRun.next(list);
		EditText phone = (EditText) invite.findViewById(R.id.invite_cellphone);
		EditText name = (EditText) invite.findViewById(R.id.invite_name);
		invite.findViewById(R.id.invite_submit).performClick();
		// Checks run in order: an empty cellphone is refused first, then an empty nickname.
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		phone.setText("12345");
		invite.findViewById(R.id.invite_submit).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("张三");
		invite.findViewById(R.id.invite_submit).performClick();
		// 12345 passes the local checks but the backend refuses it; waiting on the prefix allows
		// for the toast arriving later, then the full text is checked.
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("邀请失败"));
		assertEquals("邀请失败:请检查手机号是否正确", ShadowToast.getTextOfLatestToast());

		// The contacts app holds the contact; the picker hands back its URI.
		ContentResolver contacts = invite.getContentResolver();
		ContentValues person = new ContentValues();
		person.put(ContactsContract.Contacts.DISPLAY_NAME, "王会计");
		person.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
		// Goes to table "contacts"; the returned row URI carries the contact's _id.
		Uri contact = contacts.insert(ContactsContract.Contacts.CONTENT_URI, person);
		String cellphone = AppRun.newCellphone();
		ContentValues number = new ContentValues();
		// The phone row goes to table "data_phones" and points at the contact through CONTACT_ID.
		number.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContentUris.parseId(contact));
		number.put(ContactsContract.CommonDataKinds.Phone.NUMBER, cellphone);
		contacts.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, number);
		invite.findViewById(R.id.invite_choose_contact).performClick();
		Intent pick = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picker's reply carries the contact's row URI as data; the screen reads the name and
		// number back from DeviceStore.
		shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("王会计 " + cellphone, name.getText() + " " + phone.getText());

		// With the switch tapped, the invitation gets the role that the list shows as 管理.
		invite.findViewById(R.id.invite_switch).performClick();
		invite.findViewById(R.id.invite_submit).performClick();
		// The screen finishes itself on success; only then is the toast checked.
		AppRun.waitFor(() -> invite.isFinishing());
		assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
		finishInto(list, invite);
		// The new invitation appears as the second row after the reload.
		AppRun.waitFor(() -> rows(list).size() == 2);
		assertEquals("[王会计, 未注册, " + cellphone + ", 管理]", rows(list).get(1).toString());
	}

	/**
	 * Covers renaming and promoting a member, editing one's own entry through a failure and a
	 * retry, and removing a member.
	 */
	@Test
	public void editAndRemoveMembers() throws Exception {
		String member = AppRun.newCellphone();
		// The member signs up first and the admin last, so the session and main screen used below
		// are the admin's.
		AppRun.signUp(member, "secret2");
		String admin = AppRun.newCellphone();
		MainActivity main = AppRun.signUp(admin, "secret1");
		invite(member, "小李", AppRun.approvedCompany("100.00"), 2);
		final CompanyUsersActivity list = members(main);
		AppRun.waitFor(() -> rows(list).size() == 2);
		assertEquals("小李 查看", rows(list).get(1).get(0) + " " + rows(list).get(1).get(3));

		// The manager renames the member and makes them a manager.
		final EditUserActivity edit = tapRow(list, member);
		// The title's right text starts editing on the first tap and submits on later ones.
		View editButton = edit.findViewById(R.id.top_title_right_text);
		assertEquals(View.VISIBLE, editButton.getVisibility());
		editButton.performClick();
		EditText nickname = (EditText) edit.findViewById(R.id.edit_user_nickname);
		nickname.setText("");
		editButton.performClick();
		// An empty nickname is refused locally and the button stays usable.
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertTrue(editButton.isEnabled());
		nickname.setText("李经理");
		// The role switch turns the member's role into the one shown as 管理.
		edit.findViewById(R.id.edit_user_role_switch).performClick();
		editButton.performClick();
		AppRun.waitFor(() -> edit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		finishInto(list, edit);
		// The row is matched by content because the reload happens only after the result is handed
		// in.
		AppRun.waitFor(() -> rows(list).get(1).contains("李经理"));
		assertEquals("管理", rows(list).get(1).get(3));

		// One's own entry goes through /user/edit.
		final EditUserActivity self = tapRow(list, admin);
		self.findViewById(R.id.top_title_right_text).performClick();
		// One's own entry offers no removal.
		assertEquals(View.GONE, self.findViewById(R.id.edit_user_remove).getVisibility());
		((EditText) self.findViewById(R.id.edit_user_nickname)).setText("老板");
		String base = System.getProperty("huoqibao.backend");
		// Only the first save fails; the base is restored before the retry.
		System.setProperty("huoqibao.backend", base + "/offline");
		self.findViewById(R.id.top_title_right_text).performClick();
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("修改失败"));
		System.setProperty("huoqibao.backend", base);
		// The failed save must leave the button enabled, or the retry below could not be tapped.
		assertTrue(self.findViewById(R.id.top_title_right_text).isEnabled());
		self.findViewById(R.id.top_title_right_text).performClick();
		AppRun.waitFor(() -> self.isFinishing());
		finishInto(list, self);
		// The admin's own row is first in the list.
		AppRun.waitFor(() -> rows(list).get(0).contains("老板"));

		// Remove asks first; 删除 removes the member at the stand-in and from the list.
		final EditUserActivity remove = tapRow(list, member);
		remove.findViewById(R.id.top_title_right_text).performClick();
		remove.findViewById(R.id.edit_user_remove).performClick();
		// Removal goes through a confirmation dialog; its positive button sends the request.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定要删除该用户吗", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> remove.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		finishInto(list, remove);
		AppRun.waitFor(() -> rows(list).size() == 1);
		// The member is detached at the backend, not only hidden from the list.
		assertEquals(-1, AppRun.backend().companyOf(member));
	}

	/**
	 * A member with role 2 sees no edit button on the admin's row but does see it on their own.
	 */
	@Test
	public void editIsOfferedOnlyToManagersOrForOnesOwnEntry() throws Exception {
		String member = AppRun.newCellphone();
		AppRun.signUp(member, "secret2");
		String admin = AppRun.newCellphone();
		AppRun.signUp(admin, "secret1");
		int company = AppRun.approvedCompany("100.00");
		invite(member, "小李", company, 2);

		// The member logs in on the device and looks at the list.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_cellphone)).setText(member);
		((EditText) login.findViewById(R.id.login_user_password)).setText("secret2");
		// Fields filled, login tapped, then the main screen is built once the login reply has
		// started it.
		login.findViewById(R.id.login_login).performClick();
		AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = AppRun.next(login);
		final CompanyUsersActivity list = members(main);
		AppRun.waitFor(() -> rows(list).size() == 2);
		// tapRow is called twice on one list; each call's next takes its own started intent.
		assertEquals(View.GONE, tapRow(list, admin).findViewById(R.id.top_title_right_text).getVisibility());
		assertEquals(View.VISIBLE, tapRow(list, member).findViewById(R.id.top_title_right_text).getVisibility());
	}
}
