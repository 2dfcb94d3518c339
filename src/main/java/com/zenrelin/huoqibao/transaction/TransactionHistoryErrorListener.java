package com.zenrelin.huoqibao.transaction;

import android.widget.Toast;

import com.a.a.q;
import com.a.a.v;

class TransactionHistoryErrorListener implements q.a {
	
	final TransactionHistoryActivity activity;
	TransactionHistoryErrorListener(TransactionHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(v error) {
		// Toasts the text built from the error. If building it throws, the generic network message
		// is shown instead.
		String responseString = "网络异常";
		try {
			responseString = new String(error.a.b);
			Toast.makeText(activity, responseString, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		} 
	}

}
