/*
 * Handles a failed company registration request by showing the Volley error message in a toast,
 * then restoring the submit button's label and enabling it again so the user can resubmit.
 */
package com.zenrelin.huoqibao.register;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.R;

class CompanyRegisterErrorListener implements Response.ErrorListener {
    final ReregisterCompanyActivity activity;

    CompanyRegisterErrorListener(ReregisterCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        activity.submitButton.setText(activity.getString(R.string.register_submit_text));
        activity.submitButton.setEnabled(true);
    }
}
