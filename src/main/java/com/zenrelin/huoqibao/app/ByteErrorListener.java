package com.zenrelin.huoqibao.app;

import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

/**
 * Reports a failed request to the callback, preferring the text of volleyError.networkResponse.data over the error
 * message.
 */
final class ByteErrorListener implements com.android.volley.Response.ErrorListener {
    final ResultCallback callback;

    ByteErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            String body = new String(volleyError.networkResponse.data);
            callback.onError(body);
        } catch (Exception e) {
            // Reached when building the string throws, for example when volleyError.networkResponse
            // or its data is null.
            callback.onError(volleyError.getMessage());
        }
    }
}
