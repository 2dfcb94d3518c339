/*
 * Drives the withdraw flow from the main screen's product tab for a newly signed-up user whose
 * company is approved with a 12,345.67 balance. Step one takes the amount, note and, for an
 * appointment, a day; step two shows the summary and the SMS code field; submitting is checked
 * both by toast and by the balance the backend reports. After success the screen opens the
 * transaction history on its out tab, whose first row's detail is inspected. The calendar used to
 * book an appointment is driven by its buttons, a pager drag and cell clicks, while a company
 * member without withdraw rights only gets a tip dialog that closes the screen.
 */
package com.zenrelin.huoqibao;

import static com.zenrelin.huoqibao.MainScreenTest.text;
import static com.zenrelin.huoqibao.MainScreenTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.calendar.CalendarActivity;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.transaction.TransactionHistoryActivity;
import com.zenrelin.huoqibao.transaction.WithdrawActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdrawing, normal and by appointment, and the calendar the day is booked with. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AppRun {
	/**
	 * The signed-up cellphone, used to find its SMS codes on the backend and to check the trailing
	 * digits shown on screen.
	 */
	private String phone;
	private MainActivity main;
	/**
	 * The approved company's id from the backend; its last four digits appear as the bank card
	 * tail, and its balance is read back after each withdraw.
	 */
	private int company;

	@Before
	public void approvedUser() throws Exception {
		phone = AppRun.newCellphone();
		main = AppRun.signUp(phone, "secret1");
		company = AppRun.approvedCompany("12345.67");
	}

	/** The withdraw screen as the product tab's button opens it. */
	private WithdrawActivity withdraw() throws Exception {
		// Opens the withdraw screen the way a user would, so the tests exercise the same intent
		// the main screen builds.
		main.findViewById(R.id.product_info_withdraw_button).performClick();
		return AppRun.next(main);
	}

	/**
	 * Fills step one's amount and presses next; validation results appear as a toast or in step
	 * one's info line.
	 */
	private static void next(WithdrawActivity w, String amount) {
		((EditText) w.findViewById(R.id.withdraw_step1_amount)).setText(amount);
		w.findViewById(R.id.withdraw_step1_next).performClick();
	}

	/** Types the SMS code and submits; returns the toast the reply brings. */
	private static String submit(WithdrawActivity w, String code) throws Exception {
		((EditText) w.findViewById(R.id.withdraw_step2_verify_edit)).setText(code);
		// Clearing old toasts is needed, otherwise an earlier toast would end the wait at once and
		// the wrong text would be returned.
		ShadowToast.reset();
		w.findViewById(R.id.withdraw_step2_submit).performClick();
		AppRun.waitFor(() -> toast() != null);
		return toast();
	}

	private String smsCode() throws Exception {
		// The code is sent asynchronously when step two opens, so this waits until the backend has
		// recorded a "withdraw" code for the phone.
		AppRun.waitFor(() -> AppRun.backend().lastSmsCode(phone, "withdraw") != null);
		return AppRun.backend().lastSmsCode(phone, "withdraw");
	}

	/** A day cell of the month on show (the page the pager rests on). */
	private static View day(CalendarActivity c, int day) {
		// Idling first lets the pager lay out its pages; the page on show is the child whose left
		// edge equals the pager's scroll offset. A positive day finds the cell tagged with that
		// number, 0 returns the grid's first cell and any negative value its last, which can be
		// spill-over days from neighbouring months.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) c.findViewById(R.id.count_pager);
		for (int k = 0; k < pager.getChildCount(); k++) {
			View page = pager.getChildAt(k);
			if (page.getLeft() == pager.getScrollX()) {
				ViewGroup grid = (ViewGroup) page.findViewById(R.id.calendar_layout);
				return day > 0 ? grid.findViewWithTag(day) : grid.getChildAt(day == 0 ? 0 : grid.getChildCount() - 1);
			}
		}
		throw new AssertionError("no page on show");
	}

	private static String title(CalendarActivity c) {
		// Spaces are removed from the title so it compares with the "年…月" form built by month().
		return text(c, R.id.title_tv).replace(" ", "");
	}

	private static String month(Calendar when) {
		// Calendar.MONTH counts from 0, hence the +1: month value 0 becomes "1月".
		return when.get(Calendar.YEAR) + "年" + (when.get(Calendar.MONTH) + 1) + "月";
	}

	// ---- normal withdraw ----

	@Test
	public void normalWithdrawShowsLimitStep2AndLowersTheBalance() throws Exception {
		WithdrawActivity w = withdraw();
		// The bank tail is the company id modulo 10000, zero-padded to four digits: id 42 gives
		// "0042".
		String tail = String.format("%04d", company % 10000);
		assertEquals("尾号" + tail + "（中国银行）", text(w, R.id.withdraw_step1_bank_info));
		assertEquals("本次最多可转出12,345.67元", ((EditText) w.findViewById(R.id.withdraw_step1_amount)).getHint().toString());
		((EditText) w.findViewById(R.id.withdraw_step1_amount)).setText("100");
		assertEquals("不收取手续费", text(w, R.id.withdraw_step1_expense_info));
		assertTrue(text(w, R.id.withdraw_step1_arrive_time_tip).matches("预计\\d\\d-\\d\\d到账"));
		// 20,000 is over the 12,345.67 single-withdraw limit, so the limit appears both in step
		// one's info line and as a toast.
		next(w, "20000");
		assertEquals("普通转出单笔最多12,345.67元", text(w, R.id.withdraw_step1_expense_info));
		assertEquals("普通转出单笔最多12,345.67元", toast());
		next(w, "");
		assertEquals("请输入转出金额", toast());
		next(w, "1.2.3");
		assertEquals("请确认金额格式正确", toast());
		// After the empty and malformed amounts the flow must still be on step one.
		assertEquals(View.GONE, w.findViewById(R.id.fragment_withdraw_step2).getVisibility());

		((EditText) w.findViewById(R.id.withdraw_step1_info)).setText("发工资");
		next(w, "100");
		assertEquals(View.GONE, w.findViewById(R.id.fragment_withdraw_step1).getVisibility());
		assertEquals(View.VISIBLE, w.findViewById(R.id.fragment_withdraw_step2).getVisibility());
		assertEquals("中国银行(尾号" + tail + ")", text(w, R.id.withdraw_step2_bank_info));
		assertEquals("100.00元", text(w, R.id.withdraw_step2_amount));
		assertEquals("发工资", text(w, R.id.withdraw_step2_info));
		assertEquals("免手续费", text(w, R.id.withdraw_step2_fee));
		assertEquals(text(w, R.id.withdraw_step1_arrive_time_tip), text(w, R.id.withdraw_step2_arrive_time));
		// The shown tail is the cellphone from index 7 onward.
		assertEquals("验证码已发送至尾号" + phone.substring(7) + "的手机", text(w, R.id.withdraw_step2_cellphone));
		String code = smsCode();
		// Ten seconds after the code was sent, the resend button counts down at 49 or 50 seconds
		// and stays disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(text(w, R.id.withdraw_step2_verify_button).matches("重新获取\\((49|50)\\)秒"));
		assertFalse(w.findViewById(R.id.withdraw_step2_verify_button).isEnabled());

		// Builds a wrong code from the first five characters plus a last one that differs from the
		// real code's: a real "123450" gives "123451".
		String wrong = code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
		assertEquals("转出失败:验证码错误", submit(w, wrong));
		// A rejected code leaves the balance untouched; only the correct one takes the 100 off
		// (12,345.67 − 100 = 12,245.67).
		assertEquals("12345.67", AppRun.backend().balance(company));
		String done = submit(w, code);
		assertTrue(done, done.matches("转出成功:预计\\d{4}-\\d\\d-\\d\\d到账"));
		assertEquals("12245.67", AppRun.backend().balance(company));
		assertTrue(w.isFinishing());
		// LOAD_TYPE 2 is the extra the history screen opened after a withdraw is started with;
		// outRowDetail then finds it on its out tab.
		assertEquals(2, shadowOf(w).peekNextStartedActivity().getIntExtra("LOAD_TYPE", -1));
		Activity detail = outRowDetail(w);
		assertEquals("- 100.00", text(detail, R.id.transaction_history_list_item_amount_red));
		assertEquals("转出说明", text(detail, R.id.transaction_detail_line1_left));
		assertEquals("发工资", text(detail, R.id.transaction_detail_line1_right));
		assertEquals("预约日期", text(detail, R.id.transaction_detail_line2_left));
		assertTrue(text(detail, R.id.transaction_detail_line2_right).matches("\\d{4}-\\d\\d-\\d\\d 23:59:59"));
	}

	/** The history (out tab) the withdraw screen opened; returns the detail of its first row. */
	private Activity outRowDetail(WithdrawActivity w) throws Exception {
		// Waits for the history's loading spinner to go, expects exactly the one withdraw row,
		// opens it and returns the detail screen.
		TransactionHistoryActivity h = AppRun.next(w);
		AppRun.waitFor(() -> h.findViewById(R.id.detail_loading_progress).getVisibility() == View.GONE);
		assertEquals("转出", text(h, R.id.top_title_title_text));
		assertEquals(1, ((ListView) h.findViewById(R.id.scroll_view_data_list)).getAdapter().getCount());
		((ListView) h.findViewById(R.id.scroll_view_data_list)).performItemClick(null, 0, 0);
		return AppRun.next(h);
	}

	// ---- appointment withdraw ----

	@Test
	public void appointmentNeedsADayFromTheCalendar() throws Exception {
		WithdrawActivity w = withdraw();
		w.findViewById(R.id.withdraw_appointment_button).performClick();
		assertEquals(View.VISIBLE, w.findViewById(R.id.withdraw_step1_appointment_date_layout).getVisibility());
		assertEquals("请选择预约到账日期", text(w, R.id.withdraw_step1_arrive_time_tip));
		// Once appointment mode is on, next refuses to continue until a day is chosen.
		next(w, "50");
		assertEquals("请选择预约时间", toast());

		w.findViewById(R.id.withdraw_step1_appointment_date_layout).performClick();
		// The calendar is not run by the framework here, so it is built from the intent the
		// withdraw screen asked with, and its result is handed back through receiveResult below.
		Intent ask = shadowOf(w).getNextStartedActivityForResult().intent;
		CalendarActivity c = Robolectric.buildActivity(CalendarActivity.class, ask).setup().get();
		c.findViewById(R.id.next_month_bt).performClick();
		day(c, 20).performClick();
		// The calendar's result has no zero padding (a third month gives "-3-20"), while
		// LocalDate's toString, used in the success toast and history detail, is zero-padded.
		LocalDate when = LocalDate.now().plusMonths(1).withDayOfMonth(20);
		String picked = when.getYear() + "-" + when.getMonthValue() + "-20";
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals(picked, shadowOf(c).getResultIntent().getStringExtra("result"));
		shadowOf(w).receiveResult(ask, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());

		assertEquals(picked, text(w, R.id.withdraw_step1_appointment_date_time));
		assertEquals("预约" + when.getMonthValue() + "-20到账", text(w, R.id.withdraw_step1_arrive_time_tip));
		next(w, "50");
		assertEquals("预计" + picked + "到账", text(w, R.id.withdraw_step2_arrive_time));
		assertEquals("转出成功:预计" + when + "到账", submit(w, smsCode()));
		// 12,345.67 − 50 = 12,295.67.
		assertEquals("12295.67", AppRun.backend().balance(company));

		Activity detail = outRowDetail(w);
		assertEquals("预约转出（用户" + phone.substring(7) + "）", text(detail, R.id.transaction_history_list_item_type));
		assertEquals(when + " 23:59:59", text(detail, R.id.transaction_detail_line2_right));
	}

	// ---- member without rights ----

	@Test
	public void aMemberWhoIsNotManagerGetsTheTipAndTheScreenCloses() throws Exception {
		String member = AppRun.newCellphone();
		boolean[] invited = {false};
		// The current user, the company's first member, adds the new number to the company before
		// that number signs up and replaces main with its own session.
		AppStore.addUser(member, "出纳", company, 2, new ResultCallback() {
			public void onSuccess(Object data) {
				invited[0] = true;
			}

			public void onError(Object error) {
				// Any failure to add the member fails the test at once instead of leaving the wait
				// to time out.
				throw new AssertionError(error);
			}
		});
		AppRun.waitFor(() -> invited[0]);
		main = AppRun.signUp(member, "secret2");
		WithdrawActivity w = withdraw();
		// The tip dialog appears as the withdraw screen opens, and the screen stays open until the
		// tip's button is pressed.
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(w.getString(R.string.tip_cannot_withdraw), ((TextView) tip.findViewById(R.id.tip_message)).getText().toString());
		assertFalse(w.isFinishing());
		tip.findViewById(R.id.tip_button).performClick();
		assertTrue(w.isFinishing());
	}

	// ---- calendar and holidays ----

	@Test
	public void calendarNavigatesAndOffersOnlyBookableDays() throws Exception {
		boolean[] loaded = {false};
		// Bookable days depend on the loaded holidays, so they are reloaded and parsed before the
		// calendar is built.
		AppStore.holidays = null; // parsed once per run of the app, as at a fresh start
		AppStore.loadHolidays(new ResultCallback() {
			public void onSuccess(Object data) {
				loaded[0] = true;
			}

			public void onError(Object error) {
			}
		});
		AppRun.waitFor(() -> loaded[0]);
		CalendarActivity c = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		assertEquals("选择转出日期", text(c, R.id.top_title_title_text));
		Calendar when = Calendar.getInstance();
		assertEquals(month(when), title(c));
		View today = day(c, when.get(Calendar.DAY_OF_MONTH));
		// A cell with no click listener cannot be booked; today still shows the bottom line under
		// its number.
		assertFalse("today is before the cut-off", today.hasOnClickListeners());
		assertEquals(View.VISIBLE, today.findViewById(R.id.num_tv_bottom_line).getVisibility());

		c.findViewById(R.id.next_month_bt).performClick();
		when.add(Calendar.MONTH, 1);
		assertEquals(month(when), title(c));
		c.findViewById(R.id.pre_month_bt).performClick();
		c.findViewById(R.id.pre_month_bt).performClick();
		when.add(Calendar.MONTH, -2);
		assertEquals(month(when), title(c));
		shadowOf(Looper.getMainLooper()).idle();
		// A 200-pixel drag to the left swipes the pager to the following month.
		MainScreenTest.drag(c.findViewById(R.id.count_pager), -200, 0, () -> true);
		when.add(Calendar.MONTH, 1);
		assertEquals("swiped to the next month", month(when), title(c));
		// An untagged first cell is a spill-over from the previous month, so clicking it goes back
		// a month; otherwise the last cell belongs to the next month and moves forward.
		boolean leading = day(c, 0).getTag() == null;
		day(c, leading ? 0 : -1).performClick();
		when.add(Calendar.MONTH, leading ? -1 : 1);
		assertEquals("a spill-over day turns the month", month(when), title(c));

		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// Steps forward one month at a time until January of next year is on show.
		while (!title(c).equals(nextYear + "年1月")) {
			c.findViewById(R.id.next_month_bt).performClick();
		}
		assertFalse("new year's day is a holiday", day(c, 1).hasOnClickListeners());
		// The fifteenth of January is bookable, so clicking it finishes the calendar with a
		// "year-1-15" result.
		day(c, 15).performClick();
		assertTrue(c.isFinishing());
		assertEquals(nextYear + "-1-15", shadowOf(c).getResultIntent().getStringExtra("result"));
	}
}
