/*
 * Loads one product's detail, from the single cached JSON in AppStore when it belongs to the same
 * product and is fresh, and otherwise from the backend. parseProduct turns either source into an
 * OrderDetail, and both paths put the result in OrderManager and pass it to the callback.
 * ProductDetailSuccessListener then rewrites the cache and its timestamp after a network success.
 */
package com.zenrelin.huoqibao.product;

import com.android.volley.Request;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.JsonRequest;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.common.order.OrderContact;
import com.zenrelin.huoqibao.common.order.OrderDetail;
import com.zenrelin.huoqibao.common.order.OrderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLoader {

	/**
	 * Needs data, history, accounting_date, extra.account and every scalar field, since any
	 * missing key or wrong type throws JSONException; callers therefore get either a complete
	 * OrderDetail or the exception.
	 */
	static OrderDetail parseProduct(JSONObject result) throws JSONException {
		JSONObject data = result.getJSONObject("data");
		JSONArray history = data.getJSONArray("history");
		JSONObject accountingDate = data.getJSONObject("accounting_date");
		JSONObject extra = data.getJSONObject("extra");
		JSONObject account = extra.getJSONObject("account");

		double returnPer10k = data.getDouble("return_per_10k");
		double annualizedReturn = data.getDouble("annualized_return");
		int status = data.getInt("status");
		String institutionProductId = data.getString("institution_product_id");
		String productName = data.getString("product_name");
		String bankAccountNo = account.getString("bank_account_No");
		String bankBranchName = account.getString("bank_branch_name");
		String bankName = account.getString("bank_name");
		int productId = data.getInt("product_id");
		
		OrderContact normal = null;
		OrderContact urgent = null;
		// Only status 1 reads the accounting-date arrays; for any other status, normal and urgent
		// stay null, so code that reads normalDates, such as AppStore.isBookable, needs a status-1
		// product.
		if (status == 1) {
			JSONArray array = accountingDate.getJSONArray("urgent");
			urgent = new OrderContact();
			// Read by position: index 0 is the before-cutoff date, 1 the after-cutoff date and 2
			// the third date, and an array with fewer than three entries throws.
			urgent.beforeCutoffDate = array.getString(0);
			urgent.afterCutoffDate = array.getString(1);
			urgent.thirdDate = array.getString(2);

			array = accountingDate.getJSONArray("normal");
			normal = new OrderContact();
			normal.beforeCutoffDate = array.getString(0);
			normal.afterCutoffDate = array.getString(1);
			normal.thirdDate = array.getString(2);
		}

		List<Map<String, String>> historyItems = new ArrayList<Map<String, String>>();
		// History values are kept as strings, one map per entry in the order the server sent them,
		// under the same three keys as the JSON.
		for (int i = 0; i < history.length(); i++) {
			String date = history.getJSONObject(i).getString("date");
			String return10k = history.getJSONObject(i).getString("return_per_10k");
			String annual = history.getJSONObject(i).getString("annualized_return");

			Map<String, String> item = new HashMap<String, String>();
			item.put("date", date);
			item.put("return_per_10k", return10k);
			item.put("annualized_return", annual);
			historyItems.add(item);
		}
		
		return new OrderDetail(productId, productName, annualizedReturn,
									returnPer10k, status, normal, urgent, institutionProductId,
									bankAccountNo, bankBranchName, bankName, historyItems);
	}
	
	/**
	 * Unless forceLoad is set, cached data of this product that parses is delivered first. The
	 * request still runs when the cache timestamp has expired, so the listener can be called twice:
	 * once with cached data and once with fresh data.
	 */
	public static void loadProductDetail(int productId, int term, ResultCallback listener, boolean forceLoad) {
		if (!forceLoad) {
			//首先读取磁盘缓存,如果缓存数据未过期,则不执行联网请求
			String productJson = AppStore.getProductDetailJson();
			try {
				// An empty cache string fails here with JSONException, which is swallowed so that
				// the request below still runs.
				JSONObject json = new JSONObject(productJson);
				OrderDetail detail = parseProduct(json);
				// The cache holds one product; another product's detail is fetched below.
				if (detail.productId == productId) {
					OrderManager.getInstance().setProductDetail(detail);
					if (listener != null) {
						listener.onSuccess(detail);
					}
					// Returns early only for a matching product with a fresh timestamp; otherwise
					// the listener has already had the cached data and will be called again by the
					// request.
					if (!AppStore.isTimeExpired("PRODUCT_DETAIL_UPDATE_TIME")) {
						return;
					}
				}
			} catch (JSONException e) {}
		}

		// The term goes in the query: productId 3 with term 30 requests
		// .../product/3/detail?term=30.
		String url = "https://www.backend.example/product/" + productId + "/detail?term=" + term;
		JsonRequest request = new JsonRequest(Request.Method.GET, url, null,
				new ProductDetailSuccessListener(listener), new ProductDetailErrorListener(listener));
		App.getRequestQueue().add(request);
	}
	
}
