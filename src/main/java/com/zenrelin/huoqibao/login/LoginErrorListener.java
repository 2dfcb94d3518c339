/*
 * Reports a failed login request in a toast and re-enables the login button so the user can try
 * again.
 */
package com.zenrelin.huoqibao.login;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class LoginErrorListener implements Response.ErrorListener {
	final LoginActivity loginActivity;

	LoginErrorListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		String errorMessage = "登录失败,请检查网络";

		// Without a response body or a reason field the exception is swallowed and only the base
		// message shows, while a body of {"reason":"x"} gives 登录失败,请检查网络:x.
		try {
			errorMessage += ":"
					+ new JSONObject(new String(error.networkResponse.data))
							.getString("reason");
		} catch (Exception e1) {
		}
		Toast.makeText(loginActivity, errorMessage, Toast.LENGTH_SHORT).show();

		loginActivity.loginButton.setText("登录");
		loginActivity.loginButton.setEnabled(true);
	}
}
