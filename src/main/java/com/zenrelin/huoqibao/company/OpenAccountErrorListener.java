/*
 * Uses the server's raw response body as the error text when it can. If there is no network
 * response, or reading it throws, the VolleyError itself is passed instead.
 */
package com.zenrelin.huoqibao.company;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

final class OpenAccountErrorListener implements Response.ErrorListener {
    final ResultCallback callback;

    OpenAccountErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The String constructor decodes the body bytes with the platform default charset.
            String msg = new String(error.networkResponse.data);
            this.callback.onError(msg);
        } catch (Exception e) {
            this.callback.onError(error);
        }
    }
}
