/*
 * Keeps the amount field easy to edit: on gaining focus it strips commas, and on losing focus it
 * reparses the text and rewrites it through the shared money format.
 */
package com.zenrelin.huoqibao.transaction;

import android.view.View;

import com.zenrelin.huoqibao.app.AppStore;

class AmountFocusListener implements View.OnFocusChangeListener {
	final WithdrawActivity activity;
	AmountFocusListener(WithdrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// A parse failure, such as empty text, is swallowed and the field keeps what was typed.
		try {
			if (hasFocus) {
				String amountText = activity.amountInput.getText().toString().replace(",", "");
				activity.amountInput.setText(amountText);
			} else {
				double amountValue = Double.parseDouble(activity.amountInput.getText().toString().trim());
				String amountText = AppStore.moneyFormat.format(amountValue);
				activity.amountInput.setText(amountText);
			}
		} catch (Exception e) {

		}
	}
}
