/*
 * Builds JSON POST requests for the transaction history and withdrawal endpoints and adds them to
 * the app's shared Volley queue, with replies going to the caller's listeners. getHistory also
 * replays a locally cached first page before the network reply, so for page one its listener can
 * be called twice.
 */
package com.zenrelin.huoqibao.transaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransactionApi {

	public static void getHistory(int companyId, int productId, int pageNum, int pageSize, int historyType,
			Response.Listener responseListener, Response.ErrorListener errorListener) {
		String url = "https://www.fundservice.example/transaction/history";
		RequestQueue requestQueue = App.getRequestQueue();
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("company_id",companyId);
		params.put("product_id",productId);
		params.put("page",pageNum);
		params.put("page_count",pageSize);
		// A historyType of -1 means no filter, so the "type" key is left out of the body.
		if(historyType!=-1) {
			params.put("type",historyType);
		}
		JSONObject jsonObject = new JSONObject(params);
		
		// Only page one is read from the cache, and the stored JSON goes to the same listener
		// synchronously, before the request is queued. If nothing is stored or it does not parse,
		// the exception is ignored and only the network reply arrives.
		if (pageNum == 1) {
			try {
				// The key is the ids and type joined by "_", e.g. company 5, product 7, type -1
				// gives "trade_history_5_7_-1".
				String info = AppStore.getData("trade_history_"+companyId+"_"+productId+"_"+historyType);
				JSONObject cache = new JSONObject(info);
				responseListener.onResponse(cache);
			} catch (Exception e) {

			}
		}

		JsonRequest jsonRequest = new JsonRequest(Request.Method.POST,url,jsonObject,
				responseListener, errorListener);
		requestQueue.add(jsonRequest);
	}

	public static void withdraw(int companyId, int productId, int withdrawType, String amount, String verifyCode,
								String appointDate, String comment, Response.Listener responseListener,
								Response.ErrorListener errorListener) {

		String url = "https://www.fundservice.example/transaction/withdraw";
		RequestQueue requestQueue = App.getRequestQueue();

		Map<String,Object> params = new HashMap<String,Object>();
		params.put("company_id", companyId);
		params.put("product_id", productId);
		params.put("amount", amount);
		params.put("sms_verification_code", verifyCode);
		params.put("type", withdrawType);
		// Optional fields: a null value is left out of the body rather than sent as JSON null.
		if (appointDate != null) {
			params.put("appointment_date", appointDate);
		}
		if (comment != null) {
			params.put("comment", comment);
		}
		JSONObject jsonObject = new JSONObject(params);

		JsonRequest jsonRequest = new JsonRequest(Request.Method.POST,url,jsonObject,
				responseListener, errorListener);
		requestQueue.add(jsonRequest);
	}

}
