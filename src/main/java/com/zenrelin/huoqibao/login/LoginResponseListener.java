/*
 * Handles a login reply that the request reports as a success. Only a JsonWithHeaders body with
 * code 1 counts as a real login, after which the session cookie, the phone and the first company
 * id are stored and OrderManager is asked to sync. Any exception on that path, including a code
 * other than 1 or a missing cookie header, shows a failure toast and re-enables the login button.
 * If the company id cannot be read, the sync still runs.
 */
package com.zenrelin.huoqibao.login;

import android.widget.Toast;

import com.android.volley.Response;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.JsonWithHeaders;
import com.zenrelin.huoqibao.common.order.OrderManager;

import java.util.Map;

import org.json.JSONObject;

class LoginResponseListener implements Response.Listener {
	final LoginActivity loginActivity;
	final String phone;

	LoginResponseListener(LoginActivity loginActivity, String phone) {
		this.loginActivity = loginActivity;
		this.phone = phone;
	}

	@Override
	public void onResponse(Object result) {
		handleLoginResponse((JSONObject)result);
	}

	public void handleLoginResponse(JSONObject result) {
		String errorMessage = "登录失败";

		try {
			if (result instanceof JsonWithHeaders) {
				// 获取cookie字段
				Map<String, String> headers = ((JsonWithHeaders) result)
						.getHeaders();

				int code = result.getInt("code");

				// 判断是否成功
				if (code != 1) {
					throw new Exception();
				}

				// Only the first segment of each of the two cookie headers is kept, and the two
				// are joined with ";". For example, "a=1; Path=/" and "b=2; HttpOnly" give
				// "a=1;b=2".
				String setCookie = headers.get("Set-cookie");
				String[] setCookies = setCookie.split(";");
				setCookie = setCookies[0];
				setCookies = headers.get("Set-cookie1").split(";");

				setCookie = setCookie + ";" + setCookies[0];

				if (setCookie != null) {
					AppStore.setLoginData(setCookie);
					try {
						AppStore.setCellphone(phone);
						AppStore.setCurrentCompanyId(result.getJSONObject(
								"data").getJSONArray("companies")
								.getJSONObject(0).getInt("company_id"));
					} catch (Exception e) {
					}
					OrderManager.getInstance().sync(false);
				}
			}
		} catch (Exception e) {
			try {
				errorMessage += ":" + result.getString("reason");
			} catch (Exception e1) {
			}

			Toast.makeText(loginActivity, errorMessage, Toast.LENGTH_SHORT).show();

			loginActivity.loginButton.setText("登录");
			loginActivity.loginButton.setEnabled(true);
		}
	}
}
