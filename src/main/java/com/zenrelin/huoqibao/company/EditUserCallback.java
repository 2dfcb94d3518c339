/*
 * Handles an edit result and keeps the screen open on failure. Success shows a toast, sets
 * RESULT_OK and finishes. Failure shows a toast with the error and enables editButton again so the
 * user can retry.
 */
package com.zenrelin.huoqibao.company;

import android.app.Activity;
import android.widget.Toast;

import com.zenrelin.huoqibao.common.http.ResultCallback;

class EditUserCallback implements ResultCallback {
	final EditUserActivity activity;

    EditUserCallback(EditUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(Object o) {
        Toast.makeText(activity, "修改失败:" + o, Toast.LENGTH_SHORT).show();
        activity.editButton.setEnabled(true);
    }
}
