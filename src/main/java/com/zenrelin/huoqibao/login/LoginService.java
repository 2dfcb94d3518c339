/*
 * Sends the login, logout and session-refresh requests through the shared Volley queue and turns
 * the server's user JSON into a list of OrderItem companies. A refresh reply is parsed by
 * parseCompanies in RefreshResponseListener, which also caches the raw JSON so that loadCompanies
 * can rebuild the list without a request. forceLogin is the common exit when the session is
 * rejected: it logs out and returns to LoginActivity.
 */
package com.zenrelin.huoqibao.login;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.JsonRequest;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.OrderItem;
import com.zenrelin.huoqibao.common.order.OrderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {
	static public void login(String name, String cellphone, String password,
			Response.Listener listener, Response.ErrorListener errorListener) {
		RequestQueue queue = App.getRequestQueue();

		Map<String, String> params = new HashMap();

		// The name and the cellphone are sent only when they are non-empty, while the password is
		// always included.
		if (name != null && !name.isEmpty()) {
			params.put("name", name);
		}

		if (cellphone != null && !cellphone.isEmpty()) {
			params.put("cellphone", cellphone);
		}

		params.put("password", password);

		// 转为json格式
		JSONObject jsonObject = new JSONObject(params);

		// POST 请求
		JsonRequest request = new JsonRequest(Request.Method.POST, "https://www.service.example/user/login",
				jsonObject, listener, errorListener);

		queue.add(request);
	}

	static public void logout() {
		// 释放会话数据
		AppStore.setLoginData("");
		// Local session data is cleared before the request is sent, so the logout takes effect
		// whatever the server returns, and the reply and any error are ignored.
		AppStore.clearAll();
		AppStore.putData("token", null);
		OrderManager.getInstance().reset();

		RequestQueue queue = App.getRequestQueue();

		queue.add(new JsonRequest(Request.Method.GET, "https://www.service.example/user/logout", null, new LogoutResponseListener(), new LogoutErrorListener()));
	}

	/**
	 * Each call first clears the paying flag and then sets it if any company has status 3. A parse
	 * failure partway through stops the loop and returns the companies read so far. A missing
	 * company_info or admin_phone only leaves adminPhone null.
	 */
	static List parseCompanies(JSONObject result) {
		List orders = new ArrayList();

		try {
			// The share link is read in its own try, so a missing link does not stop the company
			// parsing.
			App.shareLink = result.getJSONObject("data").getString("share_link");
		} catch (Exception e1) {
		}

		try {
			
			JSONArray companies = result.getJSONObject("data").getJSONArray(
					"companies");
			OrderManager.getInstance().setPaying(false);

			for (int i = 0; i < companies.length(); i++) {
				OrderItem itemData = new OrderItem();

				itemData.companyId = companies.getJSONObject(i).getInt(
						"company_id");

				itemData.companyStatus = companies.getJSONObject(i).getInt(
						"company_status");
				// Status 3 sets the paying flag; each parse clears it first (above).
				if (itemData.companyStatus == 3) {// 正在放款
					OrderManager.getInstance().setPaying(true);
				}
				itemData.name = companies.getJSONObject(i).getString(
						"company_name");
				itemData.role = companies.getJSONObject(i).getInt("role");
				try {
					itemData.adminPhone = companies.getJSONObject(i).getJSONObject("company_info").getString("admin_phone");
				} catch (Exception e) {
					itemData.adminPhone = null;
				}
				orders.add(itemData);
			}
		} catch (Exception e) {
		}

		return orders;
	}

	static public void refreshSession(final ResultCallback listener) {
		RequestQueue queue = App.getRequestQueue();
		final OrderManager accountManager = OrderManager.getInstance();

		queue.add(new JsonRequest(Request.Method.GET, "https://www.service.example/user/refresh",
				null, new RefreshResponseListener(accountManager, listener),
				new RefreshErrorListener(listener)));
	}

	static void forceLogin() {

		Toast.makeText(App.getAppContext(),
				App.getAppContext().getString(R.string.need_login),
				Toast.LENGTH_SHORT).show();
		LoginService.logout();
		// The oldest activity is taken before all activities are finished, so there is still a
		// context to start the login screen from.
		Context oldestActivity = App.getOldestActivity();
		App.finishAllActivities();

		oldestActivity.startActivity(new Intent(oldestActivity, LoginActivity.class));
	}
	public static List loadCompanies(){
		List orders = null;
		String refreshUserJson = AppStore.getRefreshUserJson();

		// An empty cache or JSON that cannot be parsed yields an empty list rather than null.
		if (!refreshUserJson.isEmpty()) {
			try {
				orders = parseCompanies(new JSONObject(refreshUserJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (orders == null) {
			orders = new ArrayList();
		}
		return orders;
	}
}
