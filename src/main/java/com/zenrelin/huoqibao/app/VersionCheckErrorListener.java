/*
 * Volley error listener for the version check that always reports onError(null), so callers learn
 * only that the check failed and never see the server's error body.
 */
package com.zenrelin.huoqibao.app;

import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

final class VersionCheckErrorListener implements com.android.volley.Response.ErrorListener {
    final ResultCallback callback;

    VersionCheckErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            new String(volleyError.networkResponse.data);
        } catch (Exception e) {
        }
        callback.onError(null);
    }
}
