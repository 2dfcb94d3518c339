/*
 * Phone-number registration screen: the user requests an SMS verification code, then submits
 * phone, code and password to RegisterRequests, and callback objects handle the results.
 * Requesting a code starts a 60-second countdown on the request button that blocks repeats until
 * it ends. Opening the screen while the user is unregistered raises the shared reminder counter in
 * the "version" preferences, and schedules the first reminder only when the counter was 0. The
 * order listener added to OrderManager in onCreate is removed in onDestroy.
 */
package com.zenrelin.huoqibao.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.common.WebActivity;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.login.LoginActivity;

public class RegisterUserActivity extends BaseActivity implements
		OnClickListener {

	private EditText passwordInput;
	EditText cellphoneInput;
	private EditText verifyCodeInput;
	private Button submitButton;
	private TextView getVerifyButton;
	private View backLoginView;
	private View protocolView;
	View cellphoneDeleteView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);

		SharedPreferences prefs = getSharedPreferences("version", MODE_PRIVATE);
		boolean unregister = prefs.getBoolean("unregister", true);
		// The counter rises on every opening, not only the first. After one opening
		// NotificationReceiver can still schedule one more reminder; after two it schedules none.
		if (unregister) {
			int notification = prefs.getInt("notification", 0);
			if (notification == 0){
				String notificationName = getString(R.string.notify_unregister);
				App.scheduleNotification("notification_name",notificationName, 86400);
			}
			prefs.edit().putInt("notification", notification+1).commit();
		}
		passwordInput = (EditText) findViewById(R.id.register_password);

		cellphoneInput = (EditText) findViewById(R.id.register_cellphone);
		verifyCodeInput = (EditText) findViewById(R.id.register_verify_code);

		submitButton = (Button) findViewById(R.id.register_submit);
		getVerifyButton = (TextView) findViewById(R.id.register_get_verify_button);
		backLoginView = findViewById(R.id.register_back_login);
		protocolView = findViewById(R.id.register_protocol);
		cellphoneDeleteView=findViewById(R.id.register_cellphone_delete);
		backLoginView.setOnClickListener(this);
		cellphoneDeleteView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		protocolView.setOnClickListener(this);
		getVerifyButton.setOnClickListener(this);

		cellphoneInput.addTextChangedListener(new PhoneNumberWatcher(this));
		OrderManager.getInstance().addListener(dataListener);
	}

	@Override
	public void onClick(View v) {

		if (v == submitButton) {
			String verifyCode = verifyCodeInput.getText().toString().trim();
			// Spaces are stripped before validation and sending, so an entry typed as "123 4567
			// 8901" is sent as 11 digits.
			String phone = cellphoneInput.getText().toString().replace(" ", "");
			// Fields are checked in the order phone, code, password. Only the first empty one is
			// reported, and nothing is sent.
			if (phone.isEmpty()) {
				Toast.makeText(RegisterUserActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (verifyCode.isEmpty()) {
				Toast.makeText(RegisterUserActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}

			String password = passwordInput.getText().toString().trim();

			if (password.isEmpty()) {
				Toast.makeText(RegisterUserActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			RegisterRequests.registerUser(null, password, phone,
					verifyCode, new RegisterUserCallback(this));
		} else if (v == getVerifyButton) {
			String phone = cellphoneInput.getText().toString().replace(" ", "");
			if (phone.length() != 11) {
				Toast.makeText(RegisterUserActivity.this, "请输入正确的11位手机号码",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// One timer is created lazily and reused; start() restarts the 60000 ms countdown with
			// 1000 ms ticks.
			if (countDownTimer == null) {
				countDownTimer = new VerifyCodeTimer(60000, 1000);
			}
			countDownTimer.start();
			// The countdown starts before the SMS request is sent, so the button stays locked even
			// if the request fails.
			AppStore.verifySms(phone, "register", new SmsCodeCallback(this));
		} else if (v == backLoginView) {

			Intent intent = new Intent(RegisterUserActivity.this,
					LoginActivity.class);
			RegisterUserActivity.this.startActivity(intent);

		} else if (v == protocolView) {
			Intent intent2 = new Intent(RegisterUserActivity.this,
					WebActivity.class);
			intent2.putExtra("web_type", 1);
			startActivity(intent2);
		} else if (v == cellphoneDeleteView) {
			cellphoneInput.setText("");
		}
	}

	private VerifyCodeTimer countDownTimer;

	/**
	 * Created when the activity object is constructed, before onCreate registers it with
	 * OrderManager.
	 */
	private OrderManager.OrderListener dataListener = new RegisterCompleteCallback(this);

	class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getVerifyButton.setEnabled(true);
			getVerifyButton.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getVerifyButton.setEnabled(false);
			// Integer division truncates: with 59500 ms left the label shows 59.
			getVerifyButton.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
		}

	}
	boolean pending = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks from updating the button after the activity is
		// destroyed.
		OrderManager.getInstance().removeListener(dataListener);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

}
