/*
 * Volley success listener for replies that carry only a status: code 1 calls onSuccess(null), and
 * any other code passes the reply's reason text to onError.
 */
package com.zenrelin.huoqibao.app;

import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONObject;

final class JsonResponseListener implements com.android.volley.Response.Listener {
    final ResultCallback callback;

    JsonResponseListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            int code = response.getInt("code");
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onError(response.getString("reason"));
            }
        } catch (Exception e) {
            // Reached when code or reason is missing or has the wrong type; onError then gets the
            // whole JSON object instead of a string.
            callback.onError(response);
        }
    }
}
