/*
 * Forwards each finished edit of an amount field, trimmed of surrounding whitespace, to the
 * withdraw screen's updateExpense; the before-change and during-change callbacks do nothing.
 */
package com.zenrelin.huoqibao.transaction;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the expense line in step with the typed amount.
 */
class AmountTextWatcher implements TextWatcher {
	final WithdrawActivity activity;
	AmountTextWatcher(WithdrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateExpense(s.toString().trim());
	}
}
