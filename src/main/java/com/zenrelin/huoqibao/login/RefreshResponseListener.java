/*
 * Processes a session refresh reply by parsing its companies, caching the raw JSON and handing the
 * list to OrderManager before it reports success to the callback.
 */
package com.zenrelin.huoqibao.login;

import com.android.volley.Response;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.OrderManager;

import java.util.List;

import org.json.JSONObject;

final class RefreshResponseListener implements Response.Listener {
	final OrderManager accountManager;
	final ResultCallback listener;

	RefreshResponseListener(OrderManager accountManager,
			ResultCallback listener) {
		this.accountManager = accountManager;
		this.listener = listener;
	}

	@Override
	public void onResponse(Object result) {
		handleRefreshResponse((JSONObject)result);
	}

	public void handleRefreshResponse(JSONObject result){
		List orders = LoginService.parseCompanies(result);

		// 判断是否失败
		if (orders.size() == 0) {
			try {

				int code = result.getInt("code");

				if (code == -1) {
					throw new Exception();
				}

			} catch (Exception e) {
				LoginService.forceLogin();
				return;
			}
		}

		// 缓存登录后返回和刷新后返回的数据
		AppStore.setRefreshUserJson(result.toString());

		accountManager.setServerCompanies(orders);

		// 处理结果
		listener.onSuccess(null);
	}
}
