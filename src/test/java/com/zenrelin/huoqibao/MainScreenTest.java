/*
 * Robolectric tests of the main screen: tab switching and the double back press that exits, the
 * version check dialog, the product tab's chart, company card and buttons, how the card follows a
 * company's review status, the company switcher, and the money and customization tabs. The static
 * helpers text, clickOpens, drag and frames are shared with HistoryTest, and pendingCompany
 * registers a further company through the app's own request calls. drag sends a synthetic gesture,
 * then frames draws the window in 16 ms steps of shadow time, running due looper tasks, until a
 * condition has held on 100 frames. Tests that change shared state (backend version, a system
 * property, listeners) restore it in finally blocks or once done waiting.
 */
package com.zenrelin.huoqibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.company.CompanyApi;
import com.zenrelin.huoqibao.company.CompanyUsersActivity;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.register.RegisterRequests;
import com.zenrelin.huoqibao.register.ReregisterCompanyActivity;
import com.zenrelin.huoqibao.transaction.TransactionHistoryActivity;
import com.zenrelin.huoqibao.transaction.TransferringAssetsActivity;
import com.zenrelin.huoqibao.transaction.WithdrawActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen with its tabs, the product tab's card and chart, and the company switcher. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppRun {
	private MainActivity main;

	/** A user whose company the back office approved and credited with 12,345.67. */
	private int approvedUser() throws Exception {
		main = AppRun.signUp(AppRun.newCellphone(), "secret1");
		// Returns the approved company's id.
		return AppRun.approvedCompany("12345.67");
	}

	/** One more company registered through the app's calls and made current, as registration does; it stays under review. */
	static int pendingCompany() throws Exception {
		// One small file in the app cache is written and closed before any upload, then reused for
		// all four uploads.
		File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.JPEG");
		FileOutputStream out = new FileOutputStream(doc);
		out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
		out.close();
		List<String> ids = new ArrayList<String>();
		for (int k = 0; k < 4; k++) {
			// The four uploads run concurrently and each callback stores its raw reply string; ids
			// follow arrival order, which does not matter because every upload sends the same
			// file.
			CompanyApi.uploadFile(doc.getPath(), r -> ids.add((String) r));
		}
		AppRun.waitFor(() -> ids.size() == 4);
		for (int k = 0; k < 4; k++) {
			// Each reply is JSON whose data.file_id replaces the raw string in place.
			ids.set(k, new JSONObject(ids.get(k)).getJSONObject("data").getString("file_id"));
		}
		JSONObject[] reply = new JSONObject[1];
		RegisterRequests.registerCompany(true, -1, null, ids.get(0), ids.get(1), ids.get(2), ids.get(3), null, null,
				r -> reply[0] = (JSONObject) r, e -> { throw new AssertionError(e); });
		AppRun.waitFor(() -> reply[0] != null);
		// The new company becomes current, so the main screen's card shows it after the next sync.
		AppStore.setCurrentCompanyId(reply[0].getJSONObject("data").getInt("company_id"));
		return AppStore.getCurrentCompanyId();
	}

	/** A finger moving across the view by (dx, dy) and letting go, then the frames that follow. */
	static void drag(View view, float dx, float dy, Callable<Boolean> until) throws Exception {
		long t = SystemClock.uptimeMillis();
		// A downward drag starts 10 px from the top and an upward one 10 px from the bottom,
		// keeping the whole path inside the view; with height 800 and dy -300 the finger goes from
		// y 790 to 490.
		float x = view.getWidth() / 2f, y = dy > 0 ? 10 : dy < 0 ? view.getHeight() - 10 : view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 10 ms apart, each covering another tenth of the distance, then the lift at 120
		// ms on the end point; all events share t as their down time.
		for (int k = 1; k <= 10; k++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x + dx * k / 10, y + dy * k / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		frames(view.getRootView(), until);
	}

	/**
	 * Draws the screen frame by frame (16 ms each) until the condition holds, then 1.6 s more.
	 * Scrollers re-post themselves within a frame (AppRun.waitFor's idle() would never return)
	 * and a pager settles only while it is drawn.
	 */
	static void frames(View root, Callable<Boolean> until) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The canvas takes the root's size, so the root must already be laid out; createBitmap
		// rejects a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Real time bounds the loop to 15 s, since shadow time advances only as frames are drawn.
		long end = System.currentTimeMillis() + 15000;
		for (int after = 100; after > 0;) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Counts frames on which the condition holds; they need not be consecutive, and the
			// loop ends after 100 of them.
			after -= until.call() ? 1 : 0;
			// Shadow time moves ahead before drawing so scrollers and animations see a frame's
			// time pass.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			root.draw(canvas);
			// Runs at most 50 tasks already due, ending once the next one lies in the future or
			// none is scheduled (a zero duration), so tasks that re-post themselves cannot hold up
			// the frame.
			for (int k = 0; k < 50 && !looper.getNextScheduledTaskTime().isZero()
					&& looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); k++) {
				looper.runOneTask();
			}
			// A short real sleep gives other threads, such as network replies, time to progress
			// between frames.
			Thread.sleep(5);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view; returns the intent of the screen it asked for, or null. */
	static Intent clickOpens(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so later calls see only newer
		// starts; null when the click started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// Running the main looper applies whatever the click posted, such as a fragment switch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- tabs and version check ----

	@Test
	public void tabsSwitchFragmentAndTitleAndBackTwiceExits() throws Exception {
		approvedUser();
		// Each row: tab button, title string, a text only that tab shows, and the expected
		// back-button visibility. The product tab comes last, leaving the screen on it.
		Object[][] tabs = {{R.id.main_manager_money_button, R.string.manager_money_text, "资金转出", View.GONE},
				{R.id.main_customizing_button, R.string.customization, "Excel表格定制", View.GONE},
				{R.id.main_setting_button, R.string.setting_text, "退出登录", View.GONE},
				{R.id.main_produce_list_button, R.string.htf_title_text, "总资产(元)", View.VISIBLE}};
		for (Object[] t : tabs) {
			click((Integer) t[0]);
			assertEquals(main.getString((Integer) t[1]), text(main, R.id.top_title_title_text));
			List<String> shown = AppRun.texts(main.getWindow().getDecorView());
			// The money tab must not show the settings text and every other tab must not show the
			// money text, so a fragment left over from the previous tab fails the check.
			assertTrue(shown + "", shown.contains(t[2]) && !shown.contains(t[2].equals("资金转出") ? "退出登录" : "资金转出"));
			assertEquals(t[3], main.findViewById(R.id.top_title_back_button).getVisibility());
		}
		main.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		// Waits past the 2 s window in real time, then clears toasts so the next assertion sees
		// only the new one.
		Thread.sleep(2100);
		ShadowToast.reset();
		main.onBackPressed();
		assertEquals("a press after 2 s starts again", "再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		// The third press comes within the window of the second, so the activity finishes.
		assertTrue(main.isFinishing());
	}

	@Test
	public void versionCheckShowsTheUpdateDialogOnlyForANewerVersion() throws Exception {
		main = AppRun.signUp(AppRun.newCellphone(), "secret1");
		boolean[] checked = {false};
		// |= keeps the flag set once the latest-version request has finished, whatever replies
		// follow.
		RequestQueue.RequestFinishedListener<Object> latest = r -> checked[0] |= r.getUrl().contains("/utils/app/latest");
		App.getRequestQueue().addRequestFinishedListener(latest);
		// A fresh MainActivity runs the check against the backend's version 1, which opens no
		// dialog.
		Robolectric.buildActivity(MainActivity.class).setup();
		AppRun.waitFor(() -> checked[0]);
		App.getRequestQueue().removeRequestFinishedListener(latest);
		assertNull("inner_version 1 is not newer", ShadowAlertDialog.getLatestAlertDialog());

		String url = AppRun.backend().getBaseUrl() + "/utils/paper/download";
		// Raising the version to 2 makes the next MainActivity offer an update; finally sets it
		// back to 1 so later tests start without a dialog.
		AppRun.backend().setLatestVersion(2, "1.1", url);
		try {
			MainActivity newer = Robolectric.buildActivity(MainActivity.class).setup().get();
			AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本更新啦", shadowOf(dialog).getTitle().toString());
			assertEquals("1.1", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent view = shadowOf(newer).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		} finally {
			AppRun.backend().setLatestVersion(1, "1.0", url);
		}
	}

	// ---- product tab ----

	@Test
	public void productTabShowsYieldChartCardAndItsButtons() throws Exception {
		int company = approvedUser();
		LineChart chart = (LineChart) main.findViewById(R.id.product_info_line_chart);
		// The chart's data is read through reflection from its field named data.
		LineData annual = ReflectionHelpers.getField(chart, "data");
		assertEquals(7, annual.xVals.size());
		// The seventh and last x label is yesterday in MM.dd form.
		assertEquals(String.format("%tm.%<td", LocalDate.now().minusDays(1)), annual.xVals.get(6));
		float yesterday = annual.sets.get(0).entries.get(6).val;
		assertEquals(yesterday, Float.parseFloat(text(main, R.id.product_info_annual_yield)), 1e-6);
		// The multiple shown is yesterday's yield divided by 0.35 to one decimal; a yield of 2.8
		// gives 8.0.
		assertTrue(text(main, R.id.product_info_annual_yield_times).contains(String.format("%.1f", yesterday / 0.35f)));
		assertEquals("产品代码：HQB001", text(main, R.id.product_info_institution_product_id));
		main.findViewById(R.id.product_info_10K_return_layout).performClick();
		// Tapping the 10K return layout replaces the chart's data, so the field is read again.
		LineData perTenK = ReflectionHelpers.getField(chart, "data");
		float max = 0;
		for (Entry e : perTenK.sets.get(0).entries) {
			max = Math.max(max, e.val);
		}
		assertEquals(String.format("%.3f", perTenK.sets.get(0).entries.get(6).val), text(main, R.id.product_info_10K_return));
		// The left axis tops out 0.0548 above the largest value; with a largest value of 0.612 the
		// maximum is 0.6668.
		assertEquals(max + 0.0548f, chart.getAxisLeft().max, 1e-3);

		assertEquals("企业" + company, text(main, R.id.company_card_layout_company_name));
		assertEquals("12,345.67", text(main, R.id.company_card_layout_amount));
		assertEquals("0.00", text(main, R.id.company_card_layout_total_income));
		assertTrue(text(main, R.id.company_card_layout_company_info).matches("资金已转入，\\d\\d\\.\\d\\d开始计息，\\d\\d\\.\\d\\d显示首笔收益"));
		assertEquals(View.GONE, main.findViewById(R.id.product_info_open_account).getVisibility());

		AppRun.backend().payIncome(company, "3.21");
		List<String> first = new ArrayList<String>();
		// Pulls the card down 600 px; the first frame on which total income reads 3.21 records the
		// last-day figure, which must still read 0.00, showing it counts up afterwards.
		drag(main.findViewById(R.id.product_info_ptr_layout), 0, 600, () -> {
			if (first.isEmpty() && text(main, R.id.company_card_layout_total_income).equals("3.21")) {
				first.add(text(main, R.id.company_card_layout_last_day_income));
			}
			return text(main, R.id.company_card_layout_last_day_income).equals("3.21");
		});
		assertEquals("counts up from", "0.00", first.get(0));
		// 12,345.67 + 3.21 = 12,348.88.
		assertEquals("12,348.88", text(main, R.id.company_card_layout_amount));
		assertEquals(LocalDate.now().toString(), text(main, R.id.company_card_layout_last_day));

		// Each row: view to tap, expected activity, extra name and expected value; the -1 default
		// tells a missing extra from a present one.
		Object[][] buttons = {{R.id.product_info_withdraw_button, WithdrawActivity.class, "JUMP_PRODUCT_ID", 1},
				{R.id.product_info_deposit_button, TransferringAssetsActivity.class, "productID", 1},
				{R.id.product_info_amount_layout, TransactionHistoryActivity.class, "LOAD_TYPE", 0},
				{R.id.product_info_total_income_layout, TransactionHistoryActivity.class, "LOAD_TYPE", 3},
				{R.id.product_info_institution_product_id, com.zenrelin.huoqibao.common.WebActivity.class, "web_type", 4}};
		for (Object[] b : buttons) {
			Intent intent = clickOpens(main, (Integer) b[0]);
			assertEquals(((Class<?>) b[1]).getName(), intent.getComponent().getClassName());
			assertEquals(b[3], intent.getIntExtra((String) b[2], -1));
		}

		// once the session's reply is stored, the company's asset fetch finds no backend: the pull still ends
		SharedPreferences data = main.getSharedPreferences("data", Context.MODE_PRIVATE);
		// Saved so finally can restore it after the listener redirects requests.
		String base = System.getProperty("huoqibao.backend");
		SharedPreferences.OnSharedPreferenceChangeListener away = (p, key) -> {
			if (key.equals("refresh_user_json")) {
				System.setProperty("huoqibao.backend", base + "/gone");
			}
		};
		// Removed with commit before the listener is registered, so the removal does not trigger
		// it, and the pull's fresh write of the key does.
		data.edit().remove("refresh_user_json").commit();
		data.registerOnSharedPreferenceChangeListener(away);
		PtrFrameLayout ptr = (PtrFrameLayout) main.findViewById(R.id.product_info_ptr_layout);
		try {
			// Passes once the network error toast has shown and the pull-to-refresh has stopped
			// refreshing.
			drag(ptr, 0, 600, () -> "网络错误,请刷新重试".equals(toast()) && !ptr.isRefreshing());
		} finally {
			data.unregisterOnSharedPreferenceChangeListener(away);
			System.setProperty("huoqibao.backend", base);
		}
	}

	@Test
	public void productCardFollowsTheCompanyStatus() throws Exception {
		main = AppRun.signUp(AppRun.newCellphone(), "secret1");
		assertEquals("待添加公司", text(main, R.id.company_card_layout_add_company));
		// no company, so no asset list: the account lookups give their defaults
		assertEquals("", OrderManager.getInstance().getBankAccountNo(AppStore.getCurrentCompanyId(), 1));
		assertEquals(0, OrderManager.getInstance().getNormalWithdrawLeftQuota(AppStore.getCurrentCompanyId(), 1), 0);
		assertEquals("立即开户", text(main, R.id.product_info_open_account));
		Intent intent = clickOpens(main, R.id.product_info_open_account);
		assertEquals(ReregisterCompanyActivity.class.getName(), intent.getComponent().getClassName());
		// -1 asks for a new registration; after a rejection the same button passes the rejected
		// company's id.
		assertEquals(-1, intent.getIntExtra("REOPEN_COMPANY_ID", 0));
		// Deposit and withdraw start nothing without an approved company and only show a toast.
		assertNull(clickOpens(main, R.id.product_info_deposit_button));
		assertEquals("未审核通过，跳到可以查看账户信息的界面", toast());
		assertNull(clickOpens(main, R.id.product_info_withdraw_button));
		assertEquals(main.getString(R.string.wait_check_account), toast());

		int company = pendingCompany();
		AppRun.sync();
		assertEquals("审核中,请等待", text(main, R.id.company_card_layout_company_info));
		assertEquals("开户审核中", text(main, R.id.product_info_open_account));
		assertFalse(main.findViewById(R.id.product_info_open_account).isEnabled());
		// The total income layout opens no history while the company is under review.
		assertNull("no history before approval", clickOpens(main, R.id.product_info_total_income_layout));

		AppRun.backend().rejectCompany(company, "营业执照不清晰", "license");
		// The rejection reaches the card through a pull-to-refresh rather than a sync.
		drag(main.findViewById(R.id.product_info_ptr_layout), 0, 600,
				() -> text(main, R.id.company_card_layout_company_info).equals("开户失败，请重新提交"));
		assertEquals("开户失败，请重新提交", text(main, R.id.product_info_open_account));
		assertTrue(main.findViewById(R.id.product_info_open_account).isEnabled());
		assertEquals(company, clickOpens(main, R.id.product_info_open_account).getIntExtra("REOPEN_COMPANY_ID", 0));

		AppRun.backend().approveCompany(company);
		AppRun.sync();
		// Approved with no assets yet, the card shows the no-asset text and the open-account
		// button is hidden.
		assertEquals(main.getString(R.string.company_card_no_asset_text), text(main, R.id.company_card_layout_company_info));
		assertEquals(View.GONE, main.findViewById(R.id.product_info_open_account).getVisibility());
	}

	// ---- company switcher ----

	/** The switcher's row at that position, scrolled into view. */
	private View row(int position) {
		RecyclerView list = (RecyclerView) main.findViewById(R.id.switch_company_recyclerview);
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// findViewHolderForAdapterPosition returns null for rows not bound, hence the scroll and
		// idle before it.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void switcherListsCompaniesAndMakesTheTappedOneCurrent() throws Exception {
		int first = approvedUser();
		int second = pendingCompany();
		AppRun.sync();
		// pendingCompany made the second company current, so the card shows it.
		assertEquals("企业" + second, text(main, R.id.company_card_layout_company_name));
		click(R.id.top_title_back_button);
		assertEquals("切换公司", text(main, R.id.top_title_title_text));
		// Two companies plus a last row for adding one.
		assertEquals(3, ((RecyclerView) main.findViewById(R.id.switch_company_recyclerview)).getAdapter().getItemCount());
		List<String> card1 = AppRun.texts(row(0)), card2 = AppRun.texts(row(1));
		assertTrue(card1 + "", card1.contains("企业" + first) && card1.contains("12,345.67"));
		assertTrue(card2 + "", card2.contains("企业" + second) && card2.contains("开户审核中"));
		row(2).performClick();
		// Adding is refused while a company is under review, and nothing is started.
		assertEquals("请等待上一个公司审核通过,再添加新公司.", toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Tapping a company makes it current and returns to the product tab showing its card.
		row(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first, AppStore.getCurrentCompanyId());
		assertEquals(main.getString(R.string.htf_title_text), text(main, R.id.top_title_title_text));
		assertEquals("企业" + first, text(main, R.id.company_card_layout_company_name));
		assertEquals("12,345.67", text(main, R.id.company_card_layout_amount));

		AppRun.backend().approveCompany(second);
		AppRun.sync();
		click(R.id.top_title_back_button);
		// With no company under review any more, the add row opens company registration.
		row(2).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("nothing under review any more", ReregisterCompanyActivity.class.getName(), intent.getComponent().getClassName());
		// Back leaves the switcher for the product tab.
		main.onBackPressed();
		assertEquals(main.getString(R.string.htf_title_text), text(main, R.id.top_title_title_text));
	}

	// ---- money and customization tabs ----

	@Test
	public void moneyAndCustomizationRows() throws Exception {
		main = AppRun.signUp(AppRun.newCellphone(), "secret1");
		click(R.id.main_manager_money_button);
		assertNull(clickOpens(main, R.id.manager_right_layout));
		assertEquals(main.getString(R.string.should_open_account), toast());
		assertNull(clickOpens(main, R.id.manager_review_layout));
		assertEquals(main.getString(R.string.wait_check_account), toast());

		pendingCompany();
		AppRun.sync();
		// Clears earlier toasts so the next check sees only the toast from this click.
		ShadowToast.reset();
		assertEquals(CompanyUsersActivity.class.getName(), clickOpens(main, R.id.manager_right_layout).getComponent().getClassName());
		assertNull(clickOpens(main, R.id.manager_transfer_layout));
		assertEquals(main.getString(R.string.wait_check_account), toast());

		// Once an approved company exists, review and transfer open their screens for product 1.
		AppRun.approvedCompany("100");
		Intent intent = clickOpens(main, R.id.manager_review_layout);
		assertEquals(TransactionHistoryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("JUMP_PRODUCT_ID", -1));
		intent = clickOpens(main, R.id.manager_transfer_layout);
		assertEquals(WithdrawActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("JUMP_PRODUCT_ID", -1));

		click(R.id.main_customizing_button);
		intent = clickOpens(main, R.id.customization_cellphone);
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		// Dialing uses the phone_400 string as a tel: URI.
		assertEquals("tel:" + main.getString(R.string.phone_400), intent.getDataString());
		main.findViewById(R.id.customization_excel).performClick();
		// The excel row shows a tip dialog; its button dismisses it.
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.customization_excel), ((TextView) tip.findViewById(R.id.tip_message)).getText().toString());
		tip.findViewById(R.id.tip_button).performClick();
		assertFalse(tip.isShowing());
	}
}
