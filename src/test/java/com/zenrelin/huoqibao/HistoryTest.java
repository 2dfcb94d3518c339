/*
 * Robolectric tests that sign up a user whose company is approved and credited, then drive the
 * transaction history screen, the transfer-in screen, the product picker and the web page screen,
 * checking shown texts and the intents that taps start. Most tests begin with approvedUser, which
 * fills the main and company fields used afterwards; backend changes such as payIncome only reach
 * the screen after AppRun.sync. The private helpers wrap the history list: they find it, count its
 * rows, read a row after a frame, tap a row and switch a tab while waiting for its reply. One test
 * also listens on the app's shared Volley queue to catch a reply landing under the wrong tab.
 */
package com.zenrelin.huoqibao;

import static com.zenrelin.huoqibao.MainScreenTest.clickOpens;
import static com.zenrelin.huoqibao.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.volley.RequestQueue;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.WebActivity;
import com.zenrelin.huoqibao.common.order.OrderContact;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.company.InviteUserActivity;
import com.zenrelin.huoqibao.jump.JumpActivity;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.transaction.TransactionDetailActivity;
import com.zenrelin.huoqibao.transaction.TransactionHistoryActivity;
import com.zenrelin.huoqibao.transaction.TransferringAssetsActivity;
import com.zenrelin.huoqibao.transaction.WithdrawActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Transfer-in, the transaction history with its detail, the product picker and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppRun {
	/**
	 * Filled by approvedUser; every test that reads these fields calls it first.
	 */
	private MainActivity main;
	private int company;

	private void approvedUser() throws Exception {
		main = AppRun.signUp(AppRun.newCellphone(), "secret1");
		// The returned company id recurs in the expected texts, such as "企业" plus the id and the
		// bank account number built from it.
		company = AppRun.approvedCompany("12345.67");
	}

	private static ListView list(TransactionHistoryActivity h) {
		return (ListView) h.findViewById(R.id.scroll_view_data_list);
	}

	/** The visible texts of a row of the history list, once the next frame has laid it out. */
	private static List<String> row(TransactionHistoryActivity h, int position) {
		// Runs main-looper work due in the next 100 ms so the list's child views exist; reading
		// straight after a data change can find no child at that position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return AppRun.texts(list(h).getChildAt(position));
	}

	private static int rows(TransactionHistoryActivity h) {
		// Returning -1 when no adapter is set keeps an expected count of 0 from passing before any
		// reply has filled the list.
		return list(h).getAdapter() == null ? -1 : list(h).getAdapter().getCount();
	}

	/** Taps the row; returns the detail screen it opens, or null. */
	private static TransactionDetailActivity tapRow(TransactionHistoryActivity h, int position) throws Exception {
		list(h).performItemClick(list(h).getChildAt(position), position, 0);
		// Peeking leaves the started intent queued for AppRun.next; null means the tap started
		// nothing, as for income rows.
		return shadowOf(h).peekNextStartedActivity() == null ? null : AppRun.next(h);
	}

	private static void tab(TransactionHistoryActivity h, int id, int count) throws Exception {
		h.findViewById(id).performClick();
		// The count alone could already match from the previous tab, so the wait also requires the
		// loading progress to be hidden.
		AppRun.waitFor(() -> rows(h) == count && h.findViewById(R.id.detail_loading_progress).getVisibility() == View.GONE);
	}

	// ---- history and detail ----

	@Test
	public void historyTabsListTheTransactionsAndRowsOpenTheirDetail() throws Exception {
		approvedUser();
		AppRun.backend().payIncome(company, "3.21");
		AppRun.sync();
		main.findViewById(R.id.product_info_amount_layout).performClick();
		TransactionHistoryActivity h = AppRun.next(main);
		AppRun.waitFor(() -> rows(h) == 2);
		assertEquals("全部", text(h, R.id.top_title_title_text));
		// The tip adds the income to the deposit: 12,345.67 + 3.21 = 12,348.88.
		assertEquals("当前总资产12,348.88元", text(h, R.id.detail_list_tip_text));
		List<String> income = row(h, 0);
		assertTrue(income + "", income.contains("收益") && income.contains("+ 3.21") && !income.contains("已发放"));
		assertNull("an income row has no detail", tapRow(h, 0));
		List<String> deposit = row(h, 1);
		assertTrue(deposit + "", deposit.contains("转入（企业" + company + "）") && deposit.contains("+ 12,345.67") && deposit.contains("成功"));
		TransactionDetailActivity detail = tapRow(h, 1);
		assertEquals("+ 12,345.67", text(detail, R.id.transaction_history_list_item_amount_green));
		assertEquals("预计收益产生时间:", text(detail, R.id.transaction_detail_line1_left));
		// The expected start date is shown as yyyy-MM-dd.
		assertTrue(text(detail, R.id.transaction_detail_line1_right).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("预计收益可查看时间:", text(detail, R.id.transaction_detail_line2_left));

		// The in tab hides the summary tip and lists only the deposit row.
		tab(h, R.id.detail_in_button, 1);
		assertEquals(View.GONE, h.findViewById(R.id.detail_list_tip_text_layout).getVisibility());
		assertTrue(row(h, 0).contains("+ 12,345.67"));
		tab(h, R.id.detail_out_button, 0);
		assertEquals(View.VISIBLE, h.findViewById(R.id.detail_no_data_text).getVisibility());
		tab(h, R.id.detail_income_button, 1);
		assertEquals(View.GONE, h.findViewById(R.id.detail_no_data_text).getVisibility());
		// On the income tab the tip shows the accumulated income instead of total assets.
		assertEquals("累计收益3.21元", text(h, R.id.detail_list_tip_text));
		assertTrue(row(h, 0).contains("+ 3.21"));

		// A second visit shows each tab's cached page at once, its reply still on the way; switching
		// on to the income tab right then must not let the in tab's reply show under income.
		int[] replies = {0};
		TransactionHistoryActivity[] again = {null};
		List<Object> underIncome = new ArrayList<Object>();
		RequestQueue.RequestFinishedListener<Object> atReply = r -> {
			// replies[0]++ >= 0 is always true; it counts every history reply, including those
			// that record nothing. A row is recorded only when the reply lands while the income
			// tab is selected and finished loading.
			if (r.getUrl().contains("/transaction/history") && replies[0]++ >= 0 && again[0] != null
					&& text(again[0], R.id.top_title_title_text).equals("收益")
					&& again[0].findViewById(R.id.detail_loading_progress).getVisibility() == View.GONE) {
				// Records the first row's item_type; the check after the wait rejects 1, the value
				// this test treats as belonging to the in tab's rows.
				underIncome.add(((Map<?, ?>) list(again[0]).getAdapter().getItem(0)).get("item_type"));
			}
		};
		App.getRequestQueue().addRequestFinishedListener(atReply);
		main.findViewById(R.id.product_info_amount_layout).performClick();
		again[0] = AppRun.next(main);
		again[0].findViewById(R.id.detail_in_button).performClick();
		// Checked right after the click, without waiting for any reply.
		assertEquals(1, rows(again[0]));
		again[0].findViewById(R.id.detail_income_button).performClick();
		// Three history replies are expected on this visit: the opening tab, then the in tab, then
		// income.
		AppRun.waitFor(() -> replies[0] == 3);
		// The queue is shared across tests, so the listener is removed before further requests
		// run.
		App.getRequestQueue().removeRequestFinishedListener(atReply);
		assertTrue(underIncome + "", !underIncome.contains(1));
		assertTrue(row(again[0], 0).contains("+ 3.21"));
	}

	@Test
	public void pullingUpLoadsTheNextPage() throws Exception {
		approvedUser();
		// 24 incomes of 1.00 give an accumulated 24.00, more than the 20 rows the first page
		// shows, so four rows are left for the next page.
		for (int k = 0; k < 24; k++) {
			AppRun.backend().payIncome(company, "1.00");
		}
		AppRun.sync();
		main.findViewById(R.id.product_info_total_income_layout).performClick();
		TransactionHistoryActivity h = AppRun.next(main);
		AppRun.waitFor(() -> rows(h) == 20);
		assertEquals("累计收益24.00元", text(h, R.id.detail_list_tip_text));
		ScrollView scroll = (ScrollView) h.findViewById(R.id.data_scroll_view);
		// Scrolls to the bottom and lets it settle, so the upward drag that follows begins at the
		// end of the list and triggers loading more.
		scroll.fullScroll(View.FOCUS_DOWN);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging up by 300 starts 10 px above the bottom of the scroll view; frames keep drawing
		// until all 24 rows are present.
		MainScreenTest.drag(scroll, 0, -300, () -> rows(h) == 24);
	}

	// ---- transfer in ----

	@Test
	public void transferInShowsTheAccountTheDatesAndItsLinks() throws Exception {
		approvedUser();
		main.findViewById(R.id.product_info_deposit_button).performClick();
		TransferringAssetsActivity t = AppRun.next(main);
		assertEquals("中国银行北京分行", text(t, R.id.assets_in_company_bank_name));
		// "62220200" followed by the id zero-padded to 11 digits; for company 42 that is
		// 6222020000000000042, shown as 6222-0200-0000-0000-042.
		String no = String.format("62220200%011d", company);
		assertEquals(no.replaceAll("(\\d{4})(\\d{4})(\\d{4})(\\d{4})(\\d+)", "$1-$2-$3-$4-$5"), text(t, R.id.assets_in_company_bank_no));
		assertEquals("企业" + company, text(t, R.id.assets_in_company_name));
		OrderContact normal = OrderManager.getInstance().getProductDetail().normalDates;
		// Before 15:00 local time the before-cutoff date applies, otherwise the after-cutoff one;
		// only its first ten characters are parsed as an ISO date.
		String when = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 15 ? normal.beforeCutoffDate : normal.afterCutoffDate;
		LocalDate day = LocalDate.parse(when.substring(0, 10));
		assertEquals("今日", text(t, R.id.assets_in_time0));
		// %tm.%<td formats month and day of the same argument, zero-padded, such as 03.07; the
		// next label is the following day.
		assertEquals(String.format("%tm.%<td", day), text(t, R.id.assets_in_time1));
		assertEquals(String.format("%tm.%<td", day.plusDays(1)), text(t, R.id.assets_in_time2));

		// clickOpens takes the started intent off the queue, so each check sees only the intent of
		// its own click.
		assertEquals(3, clickOpens(t, R.id.assets_rule_text).getIntExtra("web_type", 0));
		assertEquals(InviteUserActivity.class.getName(), clickOpens(t, R.id.assets_in_invite).getComponent().getClassName());
		Intent page = clickOpens(t, R.id.one_card_in_out);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(8, page.getIntExtra("web_type", 0));
	}

	// ---- product picker ----

	@Test
	public void productPickerOpensHistoryOrWithdrawForTheTappedProduct() throws Exception {
		approvedUser();
		// A null jump type still lists the product but a tap on it opens nothing.
		for (String jump : new String[] {"JUMP_REVIEW", "JUMP_TRANSFER", null}) {
			Intent start = new Intent(main, JumpActivity.class).putExtra("JUMP_TYPE", jump);
			JumpActivity picker = Robolectric.buildActivity(JumpActivity.class, start).setup().get();
			// Lets the picker's list load before its rows are counted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			ListView list = (ListView) picker.findViewById(R.id.data_list);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("企业活期宝", text(picker, R.id.jump_list_item_text));
			list.performItemClick(list.getChildAt(0), 0, 0);
			Intent opened = shadowOf(picker).peekNextStartedActivity();
			if (jump == null) {
				assertNull("no jump type, nothing opens", opened);
				continue;
			}
			assertEquals(1, opened.getIntExtra("JUMP_PRODUCT_ID", -1));
			if (jump.equals("JUMP_REVIEW")) {
				TransactionHistoryActivity h = AppRun.next(picker);
				// With no income paid in this test, total assets equal the credited 12,345.67.
				assertEquals("当前总资产12,345.67元", text(h, R.id.detail_list_tip_text));
			} else {
				WithdrawActivity w = AppRun.next(picker);
				// The withdraw hint shows the whole credited balance as the most that can be
				// transferred out.
				assertEquals("本次最多可转出12,345.67元", ((EditText) w.findViewById(R.id.withdraw_step1_amount)).getHint().toString());
			}
		}
	}

	// ---- web pages ----

	@Test
	public void eachWebTypeLoadsItsPageAndTitle() throws Exception {
		// Each row holds a web_type, the path expected after the fixed base URL, and the expected
		// title.
		Object[][] pages = {{1, "/utils/paper/1", "企业活期宝服务协议"}, {2, "/utils/paper/2", "企业活期宝"}, {3, "/utils/paper/3", "规则说明"},
				{4, "/utils/paper/fund99_detail", "产品详情"}, {5, "/utils/paper/story", "关于我们"}, {6, "/utils/paper/faq", "常见问题"},
				{8, "/utils/paper/8", "同卡进出，安全无忧"}, {11, "/company_news.html", "公司动态"}};
		for (Object[] p : pages) {
			Intent start = new Intent().putExtra("web_type", (Integer) p[0]);
			WebActivity web = Robolectric.buildActivity(WebActivity.class, start).setup().get();
			// The URL is taken from the WebView shadow's last load, so nothing is fetched.
			assertEquals("https://www.web-portal.example" + p[1], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
			assertEquals(p[2], text(web, R.id.top_title_title_text));
		}
	}
}
