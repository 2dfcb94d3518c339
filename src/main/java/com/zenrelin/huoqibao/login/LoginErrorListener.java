package com.zenrelin.huoqibao.login;

import android.widget.Toast;

import com.a.a.q;
import com.a.a.v;

import org.json.JSONObject;

class LoginErrorListener implements q.a_2 {
	final LoginActivity loginActivity;

	LoginErrorListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void a(v error) {
		// Adds the server's "reason" when the error body is JSON that has one; otherwise shows
		// only the base message.
		String errorMessage = "登录失败,请检查网络";

		try {
			errorMessage += ":"
					+ new JSONObject(new String(error.a.b))
							.getString("reason");
		} catch (Exception e1) {
		}
		Toast.makeText(loginActivity, errorMessage, Toast.LENGTH_SHORT).show();

		loginActivity.loginButton.setText("登录");
		loginActivity.loginButton.setEnabled(true);
	}
}
