package com.zenrelin.huoqibao.company;

import android.widget.Toast;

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
        // The cache key uses the current company id. It is written only after rendering succeeds,
        // so a reply showCompanyUsers cannot read is reported and never cached.
        try {
            activity.showCompanyUsers(response);
            AppStore.putData("company_user_json_" + AppStore.getCurrentCompanyId(), response.toString());
        } catch (JSONException ex) {
            Toast.makeText(activity, "加载用户列表出错", Toast.LENGTH_SHORT).show();
        }
    }
}
