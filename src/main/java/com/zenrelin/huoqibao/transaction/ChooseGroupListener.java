/*
 * Turns radio button choices into WithdrawActivity.setMode calls, which refresh the hint, fee text
 * and arrival tip.
 */
package com.zenrelin.huoqibao.transaction;

import android.widget.RadioGroup;

import com.zenrelin.huoqibao.R;

class ChooseGroupListener implements RadioGroup.OnCheckedChangeListener {
	final WithdrawActivity activity;
	ChooseGroupListener(WithdrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup,int checkedId) {
		// Only the normal and appointment buttons map to a mode; any other id leaves the mode
		// unchanged.
		switch (checkedId) {
			case R.id.withdraw_normal_button:
				activity.setMode(WithdrawActivity.MODE_NORMAL);
				break;
			case R.id.withdraw_appointment_button:
				activity.setMode(WithdrawActivity.MODE_APPOINTMENT);
				break;
		}
	}
}
