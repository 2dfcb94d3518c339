/*
 * Handles the JSON reply to a company registration. On code 1 it stores the returned company id as
 * current and finishes the activity. It then starts an order sync whose change notice reaches the
 * activity's success listener, and fires an account-opening request whose result is ignored. Any
 * other code shows the server's reason, and a reply that cannot be read shows the raw response.
 * The submit button is reset in every case.
 */
package com.zenrelin.huoqibao.register;

import android.widget.Toast;

import com.android.volley.Response;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.company.CompanyApi;

import org.json.JSONObject;

class CompanyRegisterResponseListener implements Response.Listener {
    final ReregisterCompanyActivity activity;

    CompanyRegisterResponseListener(ReregisterCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        onResponse((JSONObject) response);
    }

    public void onResponse(JSONObject response) {
        try {
            if( response.getInt("code") == 1 ) {
                int companyId = response.getJSONObject("data").getInt("company_id");
                AppStore.setCurrentCompanyId(companyId);
                activity.finish();
                // The listener is added before sync so that the change sync signals
                // reaches it.
                OrderManager.getInstance().addListener(activity.registerSuccessListener);
                OrderManager.getInstance().sync(false);
                // The id is read back from AppStore, so it equals the companyId just stored, and
                // the reply goes to a callback that does nothing.
                CompanyApi.openAccount(String.valueOf(1), String.valueOf(AppStore.getCurrentCompanyId()),new CompanyNoOpCallback(CompanyRegisterResponseListener.this));
            } else {
                String errorReason = response.getString("reason");
                Toast.makeText(activity, errorReason, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, response.toString(), Toast.LENGTH_SHORT).show();
        }
        // This runs after the success branch, the error branch and the catch alike, so the button
        // is always usable again.
        activity.submitButton.setText(activity.getString(R.string.register_submit_text));
        activity.submitButton.setEnabled(true);
    }
}
