/*
 * When the delete dialog is confirmed, removes the user whose number is in the edit field,
 * trimmed, from the current company. DeleteUserCallback reports the result through this listener's
 * activity.
 */
package com.zenrelin.huoqibao.company;

import android.content.DialogInterface;

import com.zenrelin.huoqibao.app.AppStore;

class DeleteUserDialogListener implements DialogInterface.OnClickListener {
	final EditUserActivity activity;

	DeleteUserDialogListener(EditUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        String cellphone = activity.cellphoneEdit.getText().toString().trim();
        CompanyApi.removeUser(AppStore.getCurrentCompanyId(), cellphone, new DeleteUserCallback(this));
    }
}
