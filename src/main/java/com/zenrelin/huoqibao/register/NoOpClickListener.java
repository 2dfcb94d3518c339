/*
 * Provides a click listener for the registration activity that does nothing when clicked.
 */
package com.zenrelin.huoqibao.register;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final ReregisterCompanyActivity activity;

    NoOpClickListener(ReregisterCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
