/*
 * Reformats the phone field after each edit and shows the delete button only while the field has
 * text.
 */
package com.zenrelin.huoqibao.login;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.zenrelin.huoqibao.app.AppStore;

class PhoneTextWatcher implements TextWatcher {
	final LoginActivity loginActivity;

	PhoneTextWatcher(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The setText call below fires this method again. Toggling the flag makes that nested call
		// see false and skip formatting, so each edit is formatted once and the flag ends up
		// false.
		loginActivity.formatting = !loginActivity.formatting;

		if (loginActivity.formatting) {
			String phone = s.toString().replace(" ", "");
			phone = AppStore.formatPhone(phone);
			loginActivity.phoneInput.setText(phone);
			Editable etext = loginActivity.phoneInput.getText();
			// Moves the cursor back to the end after the text is replaced.
			Selection.setSelection(etext, etext.length());
		}

		if (s.length() == 0) {
			loginActivity.phoneDeleteButton.setVisibility(View.GONE);
		} else {
			loginActivity.phoneDeleteButton.setVisibility(View.VISIBLE);
		}
	}
}
