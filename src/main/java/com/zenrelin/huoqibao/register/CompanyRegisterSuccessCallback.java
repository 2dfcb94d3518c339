/*
 * Reacts to an order-manager change notice after company registration by toasting the success
 * message and finishing the registration activity.
 */
package com.zenrelin.huoqibao.register;

import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.common.order.OrderManager;

class CompanyRegisterSuccessCallback implements OrderManager.OrderListener {
    final ReregisterCompanyActivity activity;

    CompanyRegisterSuccessCallback(ReregisterCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        Toast.makeText(activity, activity.getString(R.string.register_success), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
