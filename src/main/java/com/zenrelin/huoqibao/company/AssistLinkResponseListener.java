/*
 * Reads the assist-link reply. With code 1, the url inside data goes to onSuccess. Any other code,
 * or a missing field, ends in onError with an exception.
 */
package com.zenrelin.huoqibao.company;

import org.json.JSONObject;

import com.android.volley.Response;
import com.zenrelin.huoqibao.common.http.ResultCallback;

final class AssistLinkResponseListener implements Response.Listener {
    final ResultCallback callback;

    AssistLinkResponseListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        this.handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject response) {
        try {
            int code = response.getInt("code");
            if (code == 1) {
                String url = response.getJSONObject("data").getString("url");
                this.callback.onSuccess(url);
            } else {
                // The empty Exception sends a non-1 code into the same catch as parse failures, so
                // onError always receives an Exception.
                throw new Exception();
            }
        } catch (Exception e) {
            this.callback.onError(e);
        }
    }
}
