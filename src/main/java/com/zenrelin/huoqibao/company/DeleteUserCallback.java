/*
 * Reports the result of removing a user, started from the delete dialog on the edit screen.
 * Success shows a toast, sets RESULT_OK and closes the activity. Failure shows a toast with the
 * error and leaves the activity open.
 */
package com.zenrelin.huoqibao.company;

import android.app.Activity;
import android.widget.Toast;

import com.zenrelin.huoqibao.common.http.ResultCallback;

class DeleteUserCallback implements ResultCallback {
	final DeleteUserDialogListener owner;

	DeleteUserCallback(DeleteUserDialogListener owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object o) {
		Toast.makeText(owner.activity, "删除成功", Toast.LENGTH_SHORT).show();
        owner.activity.setResult(Activity.RESULT_OK);
        owner.activity.finish();
	}

	@Override
	public void onError(Object o) {
		Toast.makeText(owner.activity, "删除失败:" + o, Toast.LENGTH_SHORT).show();
    }
}
