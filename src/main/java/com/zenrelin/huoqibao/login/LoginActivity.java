/*
 * Login screen that takes a phone number and password, sends them through LoginService, and waits
 * for OrderManager to report a change before moving on. The login button is disabled while a
 * request is in flight. LoginResponseListener or LoginErrorListener re-enables it on failure, and
 * LoginRefreshListener, registered in onCreate and removed in onDestroy, handles success. The
 * formatting flag, phoneInput and phoneDeleteButton are package-visible for PhoneTextWatcher,
 * which reformats the number as it is typed.
 */
package com.zenrelin.huoqibao.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.register.RegisterUserActivity;
import com.zenrelin.huoqibao.user.ResetPasswordActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	Button loginButton;
	private View registerButton;
	private View forgetPasswordButton;
	EditText phoneInput;
	View phoneDeleteButton;
	/**
	 * PhoneTextWatcher flips this on every text change so that its own setText call does not
	 * format the text a second time.
	 */
	boolean formatting = false;

	private OrderManager.OrderListener sessionListener = new LoginRefreshListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		loginButton = (Button) findViewById(R.id.login_login);
		registerButton = findViewById(R.id.login_register);
		forgetPasswordButton = findViewById(R.id.login_forget_password);
		phoneInput = (EditText) findViewById(R.id.login_user_cellphone);
		phoneDeleteButton = findViewById(R.id.login_user_cellphone_delete);

		phoneDeleteButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);

		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));

		OrderManager.getInstance().addListener(sessionListener);
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			// Spaces are removed before sending, the same way the watcher strips them before
			// formatting.
			String phone = phoneInput.getText().toString().replace(" ", "");
			EditText passwordInput = (EditText) findViewById(R.id.login_user_password);
			String password = passwordInput.getText().toString().trim();

			if (phone.isEmpty()) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (password.isEmpty()) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// 防止重复提交登录
				loginButton.setText("登录中……");
				loginButton.setEnabled(false);
				// No name is passed, so LoginService sends only the cellphone and the password.
				LoginService.login(null, phone, password,
						new LoginResponseListener(this, phone),
						new LoginErrorListener(this));
			}
		} else if (v == registerButton) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegisterUserActivity.class);
			startActivity(intent);
		} else if (v == forgetPasswordButton) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, ResetPasswordActivity.class);
			startActivity(intent);
		} else if (v == phoneDeleteButton) {
			phoneInput.setText("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops OrderManager from calling back into this activity after it is
		// destroyed.
		OrderManager.getInstance().removeListener(sessionListener);
	}
}
