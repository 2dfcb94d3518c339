/*
 * Click handler that finishes the withdrawal activity; onCreate gives it to the tip dialog shown
 * when withdrawal is refused.
 */
package com.zenrelin.huoqibao.transaction;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WithdrawActivity activity;
    CloseClickListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
