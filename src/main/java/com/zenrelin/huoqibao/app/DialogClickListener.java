/*
 * Dismisses the dialog before the wrapped listener runs; a null listener throws only after the
 * dismiss.
 */
package com.zenrelin.huoqibao.app;

import android.app.AlertDialog;
import android.view.View;

final class DialogClickListener implements View.OnClickListener {
	final AlertDialog dialog;
	final View.OnClickListener listener;
	
	DialogClickListener(AlertDialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		listener.onClick(v);
	}
}
