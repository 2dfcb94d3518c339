/*
 * Drives company registration and the picture screens it uses, with the gallery served by a
 * DeviceStore installed under the "media" authority before every test and closed after it. photo()
 * leaves a real JPEG under external storage together with its media row, so the picker lists it;
 * pick() opens the picker from a slot's add button and either taps a gallery cell or plays the
 * camera app by writing a JPEG to the capture URI, then hands the picker's result back to the
 * registration screen. The tests follow uploads through their progress views, submit the form, and
 * check what the backend and the main screen's open-account button then report. Others cover a
 * rejected registration, sharing an invitation link, folder browsing with cropping, and a camera
 * result delivered to a recreated picker.
 */
package com.zenrelin.huoqibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.company.CompanyApi;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.register.RegisterRequests;
import com.zenrelin.huoqibao.register.ReregisterCompanyActivity;
import com.zenrelin.huoqibao.selectpicture.SelectPictureActivity;
import com.zenrelin.huoqibao.selectpicture.ShowPictureActivity;
import com.zenrelin.huoqibao.selectpicture.clip.ClipImageActivity;
import com.zenrelin.huoqibao.user.UserInfoActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Company registration with documents from the gallery, the picture picker and the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class CompanyRegisterTest extends AppRun {
	/**
	 * Counts photos across all tests in the process, giving each file a unique name and each row a
	 * larger DATE_ADDED than the last.
	 */
	private static int pictures;

	@Before
	public void gallery() throws Exception {
		// JUnit runs AppRun's @Before first, so the app is reset before this fresh, empty gallery
		// is installed.
		CompanyMembersTest.DeviceStore.install("media");
	}

	@After
	public void closeDeviceStores() {
		CompanyMembersTest.DeviceStore.closeAll();
	}

	/** A photo in a gallery folder as a camera app leaves it: the JPEG file and its media-store row. */
	public static String photo(String folder) throws Exception {
		// The folder under external storage gives the picker its folder name; "DCIM/Camera" is
		// listed as "/Camera".
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, "IMG_" + (++pictures) + ".jpg");
		// 400 by 300, wider than high; the crop test below expects a 300 by 300 result from such a
		// picture.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		// Each photo's value exceeds the previous one's, so the photo made last is the newest.
		row.put(MediaStore.Images.Media.DATE_ADDED, 1700000000L + pictures);
		// The insert reaches DeviceStore through the "media" authority and lands in table
		// external_images_media.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file.getPath();
	}

	/** Starts the screen the given one asked for, as Android would; its controller can later end it. */
	static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		// Unlike AppRun.next, only the caller's own started intents are read, and the controller
		// is returned so a test can later destroy or recreate the screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Taps a picture cell of the grid (position 0 is the camera tile). */
	static void tapPicture(SelectPictureActivity picker, int position) {
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// The cell's iv child is clicked directly rather than the grid item, so its own click
		// listener runs.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv).performClick();
	}

	/** Hands the finished screen's result to the screen that started it, as Android does. */
	static void returnTo(Activity from, Intent request, Activity done) {
		// Unlike CompanyMembersTest.finishInto, the finished screen's result intent is passed on,
		// since it carries the picked path.
		assertTrue(done.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Taps a slot's add button; in the picker, taps the grid position (0 = camera tile, 1 = newest). */
	static SelectPictureActivity pick(ReregisterCompanyActivity screen, int addId, int position) throws Exception {
		screen.findViewById(addId).performClick();
		// Peeked so next can still take the intent, and kept as the request to answer in returnTo.
		Intent request = shadowOf(screen).peekNextStartedActivity();
		SelectPictureActivity picker = AppRun.next(screen);
		if (position == 0) {
			GridView grid = (GridView) picker.findViewById(R.id.gridview);
			// The camera tile is clicked as a grid item, which must start an image-capture
			// request.
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			Intent capture = shadowOf(picker).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
			// The camera app writes the photo where it was asked to.
			OutputStream out = picker.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out); // unbuffered; its close needs JDK internals
			// The result has no data; the photo is expected at the requested output location.
			shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
		} else {
			tapPicture(picker, position);
		}
		// Either way the picker must have finished; its result reaches the registration screen as
		// from a real picker.
		returnTo(screen, request, picker);
		return picker;
	}

	static String picked(SelectPictureActivity picker) {
		// The picker's result names the chosen file under "intent_selected_picture".
		return shadowOf(picker).getResultIntent().getStringExtra("intent_selected_picture");
	}

	static String submit(ReregisterCompanyActivity screen) {
		screen.findViewById(R.id.register_company_submit).performClick();
		// Returns the latest toast, which may be one from an earlier action if the tap shows none.
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean uploading(ReregisterCompanyActivity screen, int progressId) {
		// A slot's progress view is visible while its upload runs.
		return screen.findViewById(progressId).getVisibility() == View.VISIBLE;
	}

	/**
	 * Fills all six slots from the gallery, replaces the licence by a camera photo after deleting
	 * it in the preview, submits, and checks the result at the backend and on the main screen.
	 */
	@Test
	public void registerCompanyWithDocumentsFromTheGallery() throws Exception {
		String cellphone = AppRun.newCellphone();
		final MainActivity main = AppRun.signUp(cellphone, "secret1");
		// Two photos; the second has the larger DATE_ADDED and is expected at grid position 1.
		photo("DCIM/Camera");
		final String newest = photo("DCIM/Camera");
		// Lets the main screen finish its pending work before the open-account button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.product_info_open_account).performClick();
		ActivityController<ReregisterCompanyActivity> controller = open(main);
		final ReregisterCompanyActivity screen = controller.get();
		// With no documents, submit names the licence first.
		assertEquals("请上传营业执照", submit(screen));

		// The switch shows the personal section, adding the last two slots.
		screen.findViewById(R.id.invite_switch).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.register_company_personal_layout).getVisibility());
		// Each entry: the slot's add button, its progress view and its preview image.
		int[][] slots = {
				{R.id.register_company_license_add, R.id.register_company_license_progress, R.id.register_company_license_image},
				{R.id.register_company_permit_add, R.id.register_company_permit_progress, R.id.register_company_permit_image},
				{R.id.register_company_legal_front_add, R.id.register_company_legal_front_progress, R.id.register_company_legal_front_image},
				{R.id.register_company_legal_back_add, R.id.register_company_legal_back_progress, R.id.register_company_legal_back_image},
				{R.id.register_company_personal_front_add, R.id.register_company_personal_front_progress, R.id.register_company_personal_front_image},
				{R.id.register_company_personal_back_add, R.id.register_company_personal_back_progress, R.id.register_company_personal_back_image}};
		for (int[] slot : slots) {
			assertEquals(newest, picked(pick(screen, slot[0], 1)));
			// The upload starts as soon as the picture returns, so progress is visible right away.
			assertTrue(uploading(screen, slot[1]));
			assertEquals(View.VISIBLE, screen.findViewById(slot[2]).getVisibility());
		}
		// Submitting is refused while uploads run.
		assertEquals("图片正在上传，请稍候", submit(screen));
		// Waits only on the last and first slots.
		AppRun.waitFor(() -> !uploading(screen, R.id.register_company_personal_back_progress)
				&& !uploading(screen, R.id.register_company_license_progress));

		// The preview opens the picture view; its delete empties the slot.
		screen.findViewById(R.id.register_company_license_image).performClick();
		Intent request = shadowOf(screen).peekNextStartedActivity();
		ShowPictureActivity view = AppRun.next(screen);
		assertNotNull(((ImageView) view.findViewById(R.id.show_picture_image)).getDrawable());
		// Deleting in the preview ends that screen with a result that empties the slot.
		view.findViewById(R.id.show_picture_delete).performClick();
		returnTo(screen, request, view);
		assertEquals(View.GONE, screen.findViewById(R.id.register_company_license_image).getVisibility());
		assertEquals("请上传营业执照", submit(screen));

		// Position 0 takes the camera path; the captured file is named from a date and time under
		// Pictures/Night and must hold the written bytes.
		String shot = picked(pick(screen, R.id.register_company_license_add, 0));
		assertTrue(shot, shot.matches(".*/Pictures/Night/IMG_\\d{8}_\\d{6}\\.jpg") && new File(shot).length() > 0);
		assertTrue(uploading(screen, R.id.register_company_license_progress));
		AppRun.waitFor(() -> !uploading(screen, R.id.register_company_license_progress));
		screen.findViewById(R.id.register_company_submit).performClick();
		// While the request runs the button shows "提交中…".
		assertEquals("提交中…", ((TextView) screen.findViewById(R.id.register_company_submit)).getText().toString());
		AppRun.waitFor(() -> screen.isFinishing());
		// The finished screen is taken through pause, stop and destroy, as Android would after
		// finish.
		controller.pause().stop().destroy();
		// The new company became current in the app and belongs to the user at the backend.
		final int id = AppStore.getCurrentCompanyId();
		assertEquals(id, AppRun.backend().companyOf(cellphone));
		assertEquals(3, AppRun.backend().companyStatus(id));
		// The app's sync must report the same status value 3 that the backend holds.
		AppRun.waitFor(() -> OrderManager.getInstance().getCurrentCompanyStatus() == 3);
		shadowOf(Looper.getMainLooper()).idle();
		Button open = (Button) main.findViewById(R.id.product_info_open_account);
		// With that status the button shows 开户审核中 and is disabled.
		assertEquals("开户审核中", open.getText().toString());
		assertFalse(open.isEnabled());
	}

	/**
	 * Registers through the app's calls with six documents, has the backend reject one, and checks
	 * that only that slot can be replaced before resubmitting.
	 */
	@Test
	public void rejectedCompanyAsksOnlyForTheRejectedDocuments() throws Exception {
		String cellphone = AppRun.newCellphone();
		MainActivity main = AppRun.signUp(cellphone, "secret1");
		final List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			// Six photos, one per document; each reply's file id is collected.
			CompanyApi.uploadFile(photo("DCIM/Camera"), r -> ids.add(fileId((String) r)));
		}
		AppRun.waitFor(() -> ids.size() == 6);
		final JSONObject[] reply = new JSONObject[1];
		// Here the first argument is false and all six ids are passed, unlike approvedCompany's
		// four.
		RegisterRequests.registerCompany(false, -1, null, ids.get(0), ids.get(1), ids.get(2), ids.get(3), ids.get(4),
				ids.get(5), r -> reply[0] = (JSONObject) r, null);
		AppRun.waitFor(() -> reply[0] != null);
		int id = reply[0].getJSONObject("data").getInt("company_id");
		// The rejection names its reason and the document field "admin_ID_front".
		AppRun.backend().rejectCompany(id, "经办人身份证照片不清晰", "admin_ID_front");
		AppStore.setCurrentCompanyId(id);
		// Sync brings the rejected status to the app, so the main screen's button changes.
		AppRun.sync();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开户失败，请重新提交", ((Button) main.findViewById(R.id.product_info_open_account)).getText().toString());

		main.findViewById(R.id.product_info_open_account).performClick();
		ActivityController<ReregisterCompanyActivity> controller = open(main);
		final ReregisterCompanyActivity screen = controller.get();
		// The registration screen opens with a dialog showing the rejection reason.
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("经办人身份证照片不清晰"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.register_company_personal_layout).getVisibility());
		int[] accepted = {R.id.register_company_license_add, R.id.register_company_permit_add, R.id.register_company_legal_front_add,
				R.id.register_company_legal_back_add, R.id.register_company_personal_back_add};
		// The five accepted documents' add buttons are disabled; only the personal front slot
		// stays enabled.
		for (int add : accepted) {
			assertFalse(screen.findViewById(add).isEnabled());
		}
		assertTrue(screen.findViewById(R.id.register_company_personal_front_add).isEnabled());
		// A gallery file the decoder cannot read (here an empty one) leaves the slot empty; as on a
		// device, data that is no image decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Opening and closing the stream leaves photo()'s JPEG empty; being newest, it sits at
		// position 1.
		new FileOutputStream(photo("DCIM/Camera")).close();
		pick(screen, R.id.register_company_personal_front_add, 1);
		// The slot stayed empty, so submit asks for that document.
		assertEquals("请上传经办人身份证正面", submit(screen));

		// Position 2 is the photo made before the empty one, a valid JPEG.
		pick(screen, R.id.register_company_personal_front_add, 2);
		AppRun.waitFor(() -> !uploading(screen, R.id.register_company_personal_front_progress));
		submit(screen);
		AppRun.waitFor(() -> screen.isFinishing());
		controller.pause().stop().destroy();
		// Resubmission gives the company status 3 again, both at the backend and in the app.
		assertEquals(3, AppRun.backend().companyStatus(id));
		AppRun.waitFor(() -> OrderManager.getInstance().getCurrentCompanyStatus() == 3);
	}

	private static String fileId(String reply) {
		// Reads data.file_id from an upload reply; any parse failure becomes an AssertionError
		// carrying the raw reply.
		try {
			return new JSONObject(reply).getJSONObject("data").getString("file_id");
		} catch (Exception e) {
			throw new AssertionError(reply);
		}
	}

	/**
	 * Choosing to have another person register turns submit into a request for an assist link,
	 * which is shared through the system chooser.
	 */
	@Test
	public void inviteAnotherToRegisterSharesTheAssistLink() throws Exception {
		MainActivity main = AppRun.signUp(AppRun.newCellphone(), "secret1");
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.product_info_open_account).performClick();
		final ReregisterCompanyActivity screen = AppRun.next(main);
		screen.findViewById(R.id.register_by_other).performClick();
		// register_by_other changes the submit button's text.
		assertEquals("邀请他人开户", ((TextView) screen.findViewById(R.id.register_company_submit)).getText().toString());
		screen.findViewById(R.id.register_company_submit).performClick();
		// The chooser starts only after the link request returns, hence the wait.
		AppRun.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("选择进行分享的应用", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The shared text sits in the chooser's wrapped intent and must end in a /company/assist/
		// link.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.matches("邀请您为公司开通企业活期宝账户，请打开链接完成开户：http://.*/company/assist/.+"));

		String base = System.getProperty("huoqibao.backend");
		// A failed link request shows the network toast; finally restores the base for later
		// requests.
		System.setProperty("huoqibao.backend", base + "/offline");
		try {
			screen.findViewById(R.id.register_company_submit).performClick();
			AppRun.waitFor(() -> "请求失败,请检查网络.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("huoqibao.backend", base);
		}
	}

	/**
	 * Lists gallery folders in the profile's picture picker, filters by one, and crops the chosen
	 * picture.
	 */
	@Test
	public void pickerListsFoldersTakesPhotosAndCrops() throws Exception {
		AppRun.signUp(AppRun.newCellphone(), "secret1");
		photo("DCIM/Camera");
		// Made between two camera photos, so it is neither the newest nor the oldest.
		String shot = photo("Pictures/Screenshots");
		photo("DCIM/Camera");
		final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Waits until the profile shows a nickname, that is, until the profile reply has arrived.
		AppRun.waitFor(() -> AppRun.texts(profile.findViewById(R.id.user_info_nick_name)).toString().contains("用户"));
		profile.findViewById(R.id.user_info_avatar_layout).performClick();
		SelectPictureActivity picker = AppRun.next(profile);
		// Three photos plus the camera tile.
		assertEquals(4, ((GridView) picker.findViewById(R.id.gridview)).getAdapter().getCount());

		picker.findViewById(R.id.btn_select).performClick();
		ListView folders = (ListView) picker.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, folders.getVisibility());
		List<List<String>> names = new ArrayList<List<String>>();
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			names.add(AppRun.texts(folders.getAdapter().getView(i, null, folders)));
		}
		// The first entry covers all pictures, then each folder with its count.
		assertEquals("[[/所有图片, 3张], [/Camera, 2张], [/Screenshots, 1张]]", names.toString());
		// Position 2 is the Screenshots folder; choosing it renames the button and leaves the
		// camera tile and one photo.
		folders.performItemClick(folders.getAdapter().getView(2, null, folders), 2, 0);
		assertEquals("/Screenshots", ((Button) picker.findViewById(R.id.btn_select)).getText().toString());
		assertEquals(2, ((GridView) picker.findViewById(R.id.gridview)).getAdapter().getCount());

		// Type 2 goes through the crop screen, whose done returns a square JPEG.
		tapPicture(picker, 1);
		Intent request = shadowOf(picker).peekNextStartedActivity();
		ClipImageActivity clip = AppRun.next(picker);
		// The crop screen receives the screenshot's path.
		assertEquals(shot, request.getStringExtra("image_path"));
		assertNotNull(((ImageView) clip.findViewById(R.id.clip_image)).getDrawable());
		clip.findViewById(R.id.clip_done).performClick();
		String crop = shadowOf(clip).getResultIntent().getStringExtra("crop_image");
		// inJustDecodeBounds reads only the cropped file's size; the 400 by 300 photo comes back
		// 300 by 300.
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(crop, size);
		assertEquals(300, size.outWidth);
		assertEquals(300, size.outHeight);
		returnTo(picker, request, clip);
		// The picker hands on the cropped file, not the original.
		assertEquals(crop, shadowOf(picker).getResultIntent().getStringExtra("intent_selected_picture"));
	}

	/**
	 * A camera tile reached after scrolling must still open the camera, and the photo must reach a
	 * picker rebuilt while the camera runs.
	 */
	@Test
	public void cameraTileAfterScrollingOpensTheCameraWhosePhotoOutlivesARecreatedPicker() throws Exception {
		AppRun.signUp(AppRun.newCellphone(), "secret1");
		// Thirty photos so the grid has enough cells to scroll.
		for (int i = 0; i < 30; i++) {
			photo("DCIM/Camera");
		}
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		profile.findViewById(R.id.user_info_avatar_layout).performClick();
		ActivityController<SelectPictureActivity> controller = open(profile);
		// Scrolling down and back makes the grid reuse a picture cell for the camera tile.
		GridView grid = (GridView) controller.get().findViewById(R.id.gridview);
		// The first ten steps scroll down 100 pixels each and the next ten scroll back up, ending
		// at the top; idling after each step lets the grid lay out and recycle cells.
		for (int i = -10; i < 10; i++) {
			grid.scrollListBy(i < 0 ? 100 : -100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A tap on the camera tile.
		long t = SystemClock.uptimeMillis();
		// A down and an up 200 ms apart at (20, 20), inside the top-left cell, make a tap; the
		// looper runs between them so the grid handles it as one.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The tap must have started an image-capture request.
		Intent capture = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

		// Android may recreate the picker while the camera app is in front; the photo still arrives.
		SelectPictureActivity picker = controller.recreate().get();
		// The result goes to the new instance, which must still know where the photo was written.
		shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
		// The new picker then starts the next screen with the captured file's path under
		// "image_path".
		String shot = shadowOf(picker).getNextStartedActivity().getStringExtra("image_path");
		assertTrue(shot, shot.matches(".*/Pictures/Night/IMG_\\d{8}_\\d{6}\\.jpg"));
	}
}
