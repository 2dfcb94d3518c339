/*
 * Maps the remove-users reply onto the callback. Code 1 sends the full reply to onSuccess, and any
 * other code sends the reason text to onError.
 */
package com.zenrelin.huoqibao.company;

import org.json.JSONObject;

import com.android.volley.Response;
import com.zenrelin.huoqibao.common.http.ResultCallback;

final class RemoveUsersResponseListener implements Response.Listener {
    final ResultCallback callback;

    RemoveUsersResponseListener(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject response) {
        try {
            int code = response.getInt("code");
            if (code == 1) {
                this.callback.onSuccess(response);
            } else {
                String reason = response.getString("reason");
                this.callback.onError(reason);
            }
        } catch (Exception e) {
            // A missing code or reason ends up here, and the exception text and the raw reply are
            // joined into one error string.
            this.callback.onError(e + response.toString());
        }
    }
}
