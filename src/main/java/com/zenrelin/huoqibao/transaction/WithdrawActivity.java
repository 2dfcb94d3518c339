/*
 * Runs a two-step withdrawal. Step one picks a mode, takes an amount and a note, and recomputes
 * the fee text and expected arrival tip whenever the mode or amount changes; an appointment date
 * comes back from the calendar screen. Next checks the amount against the live quota and builds
 * step two, which summarizes the request, starts a 60-second countdown and sends an SMS code.
 * Submit posts through TransactionApi, whose listeners open the history screen or show errors.
 * Mode, amount, fee and arrival text are fields written in step one and read by step two and
 * submit.
 */
package com.zenrelin.huoqibao.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.calendar.CalendarActivity;
import com.zenrelin.huoqibao.common.WebActivity;
import com.zenrelin.huoqibao.common.order.OrderDetail;
import com.zenrelin.huoqibao.common.order.OrderItem;
import com.zenrelin.huoqibao.common.order.OrderManager;

import java.util.Calendar;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request code that onActivityResult matches to pick up the calendar's chosen date.
	 */
	private static final int REQUEST_CALENDAR_DATE = 1;

	static final int MODE_NORMAL = 0;
	static final int MODE_QUICK = 1;
	static final int MODE_APPOINTMENT = 2;

	private TextView titleTextView;
	private View backButton;

	private View step1Layout;
	private View step2Layout;
	private View appointmentLayout;

	private RadioGroup chooseGroup;
	private View step1NextButton;
	EditText amountInput;
	private EditText infoInput;
	private TextView arriveTipView;
	private TextView expenseView;
	private TextView bankInfoView;
	private TextView ruleView;
	private TextView appointmentDateView;

	private TextView step2BankInfoView;
	private TextView step2ArriveTimeView;
	private TextView step2AmountView;
	private TextView step2InfoView;
	private TextView step2FeeView;

	private TextView step2CellphoneView;
	private TextView verifyButton;
	private View submitButton;
	private EditText verifyEdit;

	/**
	 * Current company from OrderManager; onCreate refuses withdrawal with a closing dialog unless
	 * its role is 1.
	 */
	private OrderItem company;

	private VerifyCodeTimer verifyTimer;
	private String bankName;
	private String bankTail;

	/**
	 * Remaining quotas are read once in onCreate and drive the hints and fee text; the next button
	 * rereads the live quota instead.
	 */
	private double quickMaxAmount;
	private double normalMaxAmount;
	/**
	 * Written by updateExpense for the typed amount and shown in step two; anything below 0.01
	 * reads as no fee.
	 */
	private double fee;

	/**
	 * amountText is the trimmed input captured on next; amount is the same text without commas and
	 * is what submit sends.
	 */
	private String amountText;
	private String amount;
	private String arriveTime;
	private String info;
	private int productId;
	private int companyId;
	/**
	 * -1 means no mode yet, so the first setMode call has no old layout to hide.
	 */
	private int mode = -1;
	/**
	 * Both flags are derived from mode on every submit and choose the withdraw type and whether
	 * appointmentDate is sent.
	 */
	private boolean quickWithdraw;

	private boolean appointment;
	private String appointmentDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdarw);

		// companyId and productId must be set before the quota reads and bindStep1Views, which use
		// them to look up the bank account.
		companyId = AppStore.getCurrentCompanyId();
		titleTextView = (TextView)findViewById(R.id.top_title_title_text);
		titleTextView.setText(R.string.withdraw_title);

		Intent intent = this.getIntent();
		productId = intent.getIntExtra("JUMP_PRODUCT_ID",-1);

		// The quotas are read before bindStep1Views because checking the normal button there fires
		// setMode, which formats them into the hint.
		normalMaxAmount = OrderManager.getInstance().getNormalWithdrawLeftQuota(companyId, productId);
		quickMaxAmount = OrderManager.getInstance().getQuickWithdrawLeftQuota(companyId, productId);

		backButton = findViewById(R.id.top_title_back_button);
		backButton.setOnClickListener(this);

		bindStep1Views();

		step1Layout = findViewById(R.id.fragment_withdraw_step1);
		step2Layout = findViewById(R.id.fragment_withdraw_step2);

		company = OrderManager.getInstance().getCurrentCompany();

		// Any role other than 1 shows a tip whose button finishes the activity.
		if(company.role != 1 ) {
			AppStore.showTipDialog(this,getString(R.string.tip_cannot_withdraw),
					new CloseClickListener(WithdrawActivity.this));
		}
	}

	/**
	 * Undoes the old mode's layout (only appointment hides anything), sets the hint from the
	 * matching quota, then recomputes the fee and arrival text for the current input. Quick uses
	 * the quick quota; normal and appointment share the normal one.
	 */
	void setMode(int newMode) {
		switch (mode) {
			case MODE_NORMAL:{
				break;
			}
			case MODE_QUICK:{
				break;
			}
			case MODE_APPOINTMENT:{
				this.appointmentLayout.setVisibility(View.GONE);
				break;
			}
		}
		switch (newMode) {
			case MODE_NORMAL:{
				String amount = AppStore.moneyFormat.format(normalMaxAmount);
				amountInput.setHint(getString(R.string.withdraw_step1_amount_hint, amount));
				break;
			}
			case MODE_QUICK:{
				String amount = AppStore.moneyFormat.format(quickMaxAmount);
				amountInput.setHint(getString(R.string.withdraw_step1_amount_hint,amount));
				break;
			}
			case MODE_APPOINTMENT:{
				this.appointmentLayout.setVisibility(View.VISIBLE);
				String amount = AppStore.moneyFormat.format(normalMaxAmount);
				amountInput.setHint(getString(R.string.withdraw_step1_amount_hint,amount));
				break;
			}
		}

		// mode must be stored before updateExpense and updateArriveTip, because both read it.
		mode = newMode;
		String amountString = amountInput.getText().toString().trim();
		updateExpense(amountString);
		updateArriveTip();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks that would still touch verifyButton after the screen is gone.
		if(verifyTimer != null) {
			verifyTimer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// Back from step two returns to step one without finishing the activity, and the countdown
		// keeps running.
		if(step2Layout.getVisibility() == View.VISIBLE) {
			step2Layout.setVisibility(View.GONE);
			step1Layout.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	private void bindStep1Views() {
		chooseGroup = (RadioGroup) findViewById(R.id.withdraw_title_choose_group);
		// The listener is attached before the normal button is checked at the end, so that check
		// runs setMode(MODE_NORMAL) only once every view it touches is bound.
		chooseGroup.setOnCheckedChangeListener(new ChooseGroupListener(this));

		appointmentLayout = findViewById(R.id.withdraw_step1_appointment_date_layout);
		amountInput = (EditText) findViewById(R.id.withdraw_step1_amount);
		infoInput = (EditText) findViewById(R.id.withdraw_step1_info);
		arriveTipView = (TextView) findViewById(R.id.withdraw_step1_arrive_time_tip);
		expenseView = (TextView) findViewById(R.id.withdraw_step1_expense_info);
		bankInfoView = (TextView) findViewById(R.id.withdraw_step1_bank_info);
		ruleView = (TextView) findViewById(R.id.withdraw_step1_role);
		appointmentDateView = (TextView) findViewById(R.id.withdraw_step1_appointment_date_time);
		step1NextButton = findViewById(R.id.withdraw_step1_next);

		step1NextButton.setOnClickListener(this);
		appointmentLayout.setOnClickListener(this);
		ruleView.setOnClickListener(this);

		amountInput.addTextChangedListener(new AmountTextWatcher(this));
		amountInput.setOnFocusChangeListener(new AmountFocusListener(this));

		OrderManager.getInstance();
		bankTail = OrderManager.getInstance().getBankAccountNo(companyId,productId);
		bankTail = bankTail.substring(bankTail.length() - 4,bankTail.length());

		bankName = OrderManager.getInstance().getBankCategory(companyId,productId);
		bankInfoView.setText(getString(R.string.withdraw_bank_info,bankTail,bankName));

		RadioButton normalOption = (RadioButton)findViewById(R.id.withdraw_normal_button);
		normalOption.setChecked(true);
	}

	/**
	 * Fills step two from the fields captured on next, then starts the countdown and sends a code.
	 * It runs each time next succeeds, so each pass sends another SMS.
	 */
	private void bindStep2Views() {
		step2BankInfoView = (TextView) findViewById(R.id.withdraw_step2_bank_info);
		step2ArriveTimeView = (TextView) findViewById(R.id.withdraw_step2_arrive_time);
		step2AmountView = (TextView) findViewById(R.id.withdraw_step2_amount);
		step2InfoView = (TextView) findViewById(R.id.withdraw_step2_info);
		step2FeeView = (TextView) findViewById(R.id.withdraw_step2_fee);

		verifyEdit = (EditText) findViewById(R.id.withdraw_step2_verify_edit);
		submitButton = findViewById(R.id.withdraw_step2_submit);

		step2CellphoneView = (TextView) findViewById(R.id.withdraw_step2_cellphone);
		verifyButton = (TextView) findViewById(R.id.withdraw_step2_verify_button);

		verifyButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		String cellphone = AppStore.getCellphone();
		// A number shorter than four characters hides the line rather than showing a partial tail.
		if (cellphone == null || cellphone.length() < 4) {
			step2CellphoneView.setVisibility(View.GONE);
		} else {
			step2CellphoneView.setVisibility(View.VISIBLE);
			String cellphoneTail = cellphone.substring(cellphone.length() - 4);
			step2CellphoneView.setText(getString(R.string.withdraw_verify_cellphone, cellphoneTail));
		}

		step2ArriveTimeView.setText(arriveTime);
		step2InfoView.setText(info);
		step2BankInfoView.setText(bankName + "(尾号" + bankTail + ")");

		Double amountValue = Double.parseDouble(amountText.replace(",",""));
		step2AmountView.setText(AppStore.moneyFormat.format(amountValue) + "元");
		// Outside quick mode, updateExpense leaves fee at 0, so this shows the no-fee text.
		if(fee < 0.01) {
			step2FeeView.setText(R.string.withdraw_no_fee_text);
		} else {
			step2FeeView.setText(getString(R.string.withdraw_fee_text, AppStore.moneyFormat.format(fee)));
		}
		String maybeArriveTime = this.arriveTime;
		if(mode == MODE_APPOINTMENT) {
			maybeArriveTime = getString(R.string.withdraw_arrive_tip_appointment, appointmentDate);
		}
		step2ArriveTimeView.setText(maybeArriveTime);

		startVerifyCountdown();
	}

	/**
	 * Reuses one 60-second timer that ticks each second; each call also requests a withdraw SMS
	 * for the stored cellphone and ignores the reply.
	 */
	private void startVerifyCountdown() {
		if(verifyTimer == null) {
			verifyTimer = new VerifyCodeTimer(60000,1000);
		}
		verifyTimer.start();
		AppStore.verifySms(AppStore.getCellphone(),"withdraw", new NoOpRequestCallback(this));
	}

	/**
	 * In appointment mode the tip shows the chosen date after its first '-', or a none text when
	 * no date is set. Quick and normal modes pick the before- or after-cutoff date from the
	 * product detail and show the text between the first '-' and the first space.
	 */
	private void updateArriveTip() {
		boolean morning = false;
		Calendar calendar = Calendar.getInstance();
		// The cutoff is 15:00 local time. Before it the schedule's beforeCutoffDate applies, and
		// from 15:00 its afterCutoffDate.
		if(calendar.get(Calendar.HOUR_OF_DAY) < 15) {
			morning = true;
		}

		OrderDetail orderInfo = OrderManager.getInstance().getProductDetail();

		String arriveTip = "";
		try {
			if(mode == MODE_APPOINTMENT) {
				if((appointmentDate == null)||appointmentDate.trim().isEmpty()) {
					arriveTip = getString(R.string.withdraw_appointment_text_none);
				} else {
					int startIndex = appointmentDate.indexOf("-");
					arriveTip = getString(R.string.withdraw_appointment_text,appointmentDate.substring(startIndex+1));
				}

			} else {
				String accountingDate = "";
				if(mode == MODE_QUICK) {
					if (morning) {
						accountingDate = orderInfo.urgentDates.beforeCutoffDate;
					} else {
						accountingDate = orderInfo.urgentDates.afterCutoffDate;
					}
				} else if(mode == MODE_NORMAL) {
					if (morning) {
						accountingDate = orderInfo.normalDates.beforeCutoffDate;
					} else {
						accountingDate = orderInfo.normalDates.afterCutoffDate;
					}
				}
				// With no mode yet, accountingDate stays empty, and a date with no space gives
				// substring bad bounds; either way the catch swallows the error and the finally
				// shows an empty tip.
				int startIndex =  accountingDate.indexOf("-");
				int endIndex = accountingDate.indexOf(" ");
				arriveTip = getString(R.string.withdraw_arrive_tip,accountingDate.substring(startIndex+1,endIndex));
			}
		} catch (Exception e) {

		} finally {
			// The view is always rewritten here, so no stale tip survives a mode change.
			arriveTipView.setText(arriveTip);
		}
	}

	/**
	 * Empty or unparsable input counts as 0. Only a quick withdrawal within its limit has a fee.
	 */
	void updateExpense(String amountString) {
		// Commas are stripped so that formatted text such as 1,000.00 parses as 1000; fee is reset
		// first so only the quick in-limit path sets it.
		amountString = amountString.replace(",", "");
		double amount = 0;
		fee = 0;
		try {
			amount = Double.parseDouble(amountString);
		} catch (Exception e){
		}

		// Normal and appointment modes are checked against the normal quota and never carry a fee.
		if(mode != MODE_QUICK) {
			if(amount > normalMaxAmount) {
				String price = AppStore.moneyFormat.format(normalMaxAmount);
				expenseView.setText(getString(R.string.normal_withdraw_can_not_tip,price));
			} else {
				expenseView.setText(getString(R.string.withdraw_no_expense));
			}
		} else { // Quick Withdraw Mode
			String expenseText = getString(R.string.withdraw_expense);
			if(amount > quickMaxAmount) {
				String price = AppStore.moneyFormat.format(quickMaxAmount);
				expenseView.setText(getString(R.string.quick_withdraw_can_not_tip,price));
				// Over the quota, fee stays 0, and onClick later shows this same limit text as its
				// toast.
				return;

			} else if(amount < 0.001) {
				// An empty or zero amount shows the generic expense text.
				expenseView.setText(expenseText);

			} else {
				expenseText = getString(R.string.withdraw_no_expense);
				expenseView.setText(expenseText);
				// fee is 0.02% of the amount, at least 2
				fee = amount * 2.0 / 10000.0;
				if(fee < 2.0) {
					fee = 2.0;
				}
				expenseText = getString(R.string.withdraw_num_expense, AppStore.moneyFormat.format(fee));
				expenseView.setText(expenseText);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(view == step1NextButton) {
			// These values are captured now, so step two and submit use what was on screen when
			// next was pressed, including the arrival tip text.
			info = infoInput.getText().toString().trim();
			amountText = amountInput.getText().toString().trim();
			arriveTime = arriveTipView.getText().toString().trim();

			if (amountText.isEmpty()) {
				Toast.makeText(this, "请输入转出金额", Toast.LENGTH_SHORT).show();
				return;
			}
			try {

				amount = amountText.replace(",", "");
				double amountValue = Double.parseDouble(amount);
				double limit;
				if(mode == MODE_QUICK) {
					limit = OrderManager.getInstance().getQuickWithdrawLeftQuota(companyId,productId);
				} else {
					limit = OrderManager.getInstance().getNormalWithdrawLeftQuota(companyId, productId);
				}
				if(amountValue > limit){
					// The message is the over-limit text that updateExpense put in expenseView.
					Toast.makeText(this,expenseView.getText(),Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(this, "请确认金额格式正确", Toast.LENGTH_SHORT).show();
				return;
			}
			// Appointment mode also needs a date from the calendar before step two opens.
			if(mode == MODE_APPOINTMENT) {
				if((appointmentDate == null)||(appointmentDate.isEmpty())) {
					Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			bindStep2Views();
			step1Layout.setVisibility(View.GONE);
			step2Layout.setVisibility(View.VISIBLE);
		} else if(view == appointmentLayout) {
			Intent intent = new Intent();
			intent.setClass(this,CalendarActivity.class);
			startActivityForResult(intent,REQUEST_CALENDAR_DATE);
		} else if(view == backButton) {
			onBackPressed();
		} else if(view == verifyButton) {
			startVerifyCountdown();

		} else if(view == submitButton) {
			String verifyCode = verifyEdit.getText().toString().trim();
			if (verifyCode.isEmpty()) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();

			} else {
				switch (mode) {
					case MODE_NORMAL:
						quickWithdraw = false;
						appointment = false;
						break;
					case MODE_QUICK:
						quickWithdraw = true;
						appointment = false;
						break;
					case MODE_APPOINTMENT:
						quickWithdraw = false;
						appointment = true;
						break;
				}
				// Withdraw type 1 covers normal and appointment, and 2 covers quick;
				// appointmentDate is sent only in appointment mode, and otherwise null drops the
				// key.
				TransactionApi.withdraw(companyId, productId,!quickWithdraw? 1 : 2, amount,
						verifyCode, appointment?appointmentDate:null, info,
						new WithdrawSuccessListener(this), new WithdrawErrorListener(this));

			}
		} else if(view == ruleView) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("web_type", 3);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case REQUEST_CALENDAR_DATE:
				// A null intent, as when the calendar closes without data, keeps the current date.
				if(intent == null) {
					return;
				}
				appointmentDate = intent.getStringExtra("result");
				appointmentDateView.setText(appointmentDate);
				// Refreshes the tip so the appointment text shows the new date.
				updateArriveTip();
				break;
			default:
				break;
		}
	}

	/**
	 * While counting, the verify button is disabled and shows the seconds left; at the end it is
	 * re-enabled with its label. onTick divides as integers, so 59500 ms shows 59.
	 */
	class VerifyCodeTimer extends CountDownTimer {
		public VerifyCodeTimer (long millisInFuture, long countDownInterval) {
			super(millisInFuture,countDownInterval);
		}
		@Override
		public void onFinish() {
			verifyButton.setEnabled(true);
			verifyButton.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyButton.setEnabled(false);
			verifyButton.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
		}
	}
}
