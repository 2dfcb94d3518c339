/*
 * Closes EditUserInfoActivity with RESULT_OK after a successful profile update. On failure it
 * shows a network toast and clears the submitting flag so the user can retry.
 */
package com.zenrelin.huoqibao.user;

import android.app.Activity;
import android.widget.Toast;

import com.zenrelin.huoqibao.common.http.ResultCallback;

class EditInfoCallback implements ResultCallback {

	final EditUserInfoActivity activity;

	EditInfoCallback(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onError(Object obj) {
		Toast.makeText(activity, "更新资料失败,请检查网络", Toast.LENGTH_SHORT).show();
		activity.submitting = false;
	}

}
