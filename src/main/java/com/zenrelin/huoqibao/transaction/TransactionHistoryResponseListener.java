/*
 * Volley listener for the history request that casts the reply to a JSONObject and walks its
 * data.return_history array, reading each entry's return and date.
 */
package com.zenrelin.huoqibao.transaction;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TransactionHistoryResponseListener implements Response.Listener {
	final TransactionHistoryActivity activity;

	TransactionHistoryResponseListener(TransactionHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		parseHistory((JSONObject)response);
	}

	public void parseHistory(JSONObject tradeHistory) {
		// A missing data object, array or field throws JSONException, which stops the walk and is
		// only printed.
		try {

			JSONObject result = tradeHistory.getJSONObject("data");
			JSONArray history = result.getJSONArray("return_history");
			for (int i = 0; i < history.length(); i++) {
				JSONObject pair = history.getJSONObject(i);
				pair.getDouble("return");
				pair.getString("date");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
