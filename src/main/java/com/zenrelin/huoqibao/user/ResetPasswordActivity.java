/*
 * Password reset screen whose phone number comes prefilled from AppStore. The get-code button
 * requests an SMS code through AppStore.verifySms and starts a 60-second countdown that disables
 * it. Submit validates phone, password and code before calling UserApi.resetPassword. Results come
 * back through ResetCodeCallback and ResetPasswordCallback, and the latter finishes the activity
 * on success; onDestroy cancels the countdown so it stops updating the button.
 */
package com.zenrelin.huoqibao.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private View backButton;
	private TextView cellphoneText;
	private CodeCountDownTimer countDownTimer;
	private TextView getCodeButton;
	/**
	 * Phone number read from AppStore at creation; the form itself reads the displayed text.
	 */
	private String savedPhone;
	private Button submitButton;
	private EditText passwordEdit;
	private EditText verifyEdit;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		this.backButton = findViewById(R.id.top_title_back_button);
		this.cellphoneText = ((TextView) findViewById(R.id.reset_password_cellphone));
		this.titleText =((TextView)findViewById(R.id.top_title_title_text));
		this.titleText.setText(getString(R.string.reset_password_text));
		this.getCodeButton = ((TextView) findViewById(R.id.reset_password_get_verify));
		this.passwordEdit = ((EditText) findViewById(R.id.reset_password_password));
		this.verifyEdit = ((EditText) findViewById(R.id.reset_password_verify_edit));
		this.submitButton = ((Button) findViewById(R.id.reset_password_submit));
		this.backButton.setOnClickListener(this);
		this.getCodeButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);

		this.savedPhone = AppStore.getCellphone();
		if ((this.savedPhone != null) && (!this.savedPhone.isEmpty()))
			this.cellphoneText.setText(this.savedPhone);
	}

	@Override
	public void onClick(View view) {
		if (view == this.backButton) {
			finish();
		} else {
			// Both actions read the phone from the displayed text, so an empty or short number
			// fails the 11-character check.
			String cellPhone = this.cellphoneText.getText().toString().trim();
			if (view == this.getCodeButton) {
				if (cellPhone.length() != 11)
					Toast.makeText(this, "请输入11位的手机号码", Toast.LENGTH_SHORT).show();
				else {
					// Created once, on the first valid request, and reused for later ones.
					if (this.countDownTimer == null) {
						this.countDownTimer = new CodeCountDownTimer(60000L,
								1000L);
					}
					countDownTimer.start();
					// The countdown starts before the request, so the button is locked even if
					// sending fails.
					AppStore.verifySms(cellPhone, "reset_password", new ResetCodeCallback(this));
				}
			} else if (view == this.submitButton) {
				String password = this.passwordEdit.getText().toString().trim();
				String verifyCode = this.verifyEdit.getText().toString().trim();
				// Checks run in the order phone, password, code, and only the first failing one is
				// reported.
				if (cellPhone.length() != 11) {
					Toast.makeText(this, "请输入11位的手机号码", Toast.LENGTH_SHORT).show();
				} else if (password.isEmpty()) {
					Toast.makeText(this, "请输入要设置的密码", Toast.LENGTH_SHORT).show();
				} else if (verifyCode.isEmpty()) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					UserApi.resetPassword(cellPhone, password, verifyCode,
							new ResetPasswordCallback(this));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they no longer update the button of a destroyed screen.
		if (this.countDownTimer != null)
			this.countDownTimer.cancel();
	}

	// disables the "get code" button while counting down to the next allowed request
	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			ResetPasswordActivity.this.getCodeButton.setEnabled(true);
			ResetPasswordActivity.this.getCodeButton.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ResetPasswordActivity.this.getCodeButton.setEnabled(false);
			// Shows whole seconds left, rounded down by integer division: 59500 ms shows 59.
			ResetPasswordActivity.this.getCodeButton.setText("重新获取("
					+ millisUntilFinished / 1000L + ")秒");
		}
	}
}
