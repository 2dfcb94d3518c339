/*
 * Handles the withdrawal reply: code 1 shows the server message, opens the transaction history
 * screen and finishes the withdrawal screen.
 */
package com.zenrelin.huoqibao.transaction;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

class WithdrawSuccessListener implements Response.Listener {
	final WithdrawActivity activity;

	WithdrawSuccessListener(WithdrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		handleWithdrawResult((JSONObject)response);
	}

	public void handleWithdrawResult(JSONObject result) {
		try {
			if (result.getInt("code") == 1) {
				Toast.makeText(activity, "转出成功:" + result.getString("message"), Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(activity,TransactionHistoryActivity.class);
				intent.putExtra("JUMP_PRODUCT_ID", 1);
				intent.putExtra("LOAD_TYPE", 2);
				activity.startActivity(intent);
				activity.finish();
			} else {
				// Any other code is sent to the catch, which also catches a missing code key, so
				// both cases show the server's reason.
				throw new Exception();
			}

		} catch (Exception e) {
			try {
				Toast.makeText(activity, "转出失败:" + result.getString("reason"), Toast.LENGTH_SHORT).show();
			} catch (Exception ee) {
				// Reached when the reply has no reason string; the toast then shows the first
				// exception's text.
				Toast.makeText(activity, "error:" + e.toString(), Toast.LENGTH_SHORT).show();
			}
		}

	}
}
