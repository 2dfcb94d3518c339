package com.zenrelin.huoqibao.company;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.zenrelin.huoqibao.app.AppStore;

class UsersResponseListener implements Response.Listener {
	final CompanyUsersActivity activity;

	UsersResponseListener(CompanyUsersActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onResponse(Object response) {
        this.handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject response) {
        // The cache key uses the current company id. It is written before rendering, so it is
        // updated even when showCompanyUsers throws, and that JSONException is dropped.
        AppStore.putData("company_user_json_" + AppStore.getCurrentCompanyId(), response.toString());
        try {
            activity.showCompanyUsers(response);
        } catch (JSONException ex) {}
    }
}
