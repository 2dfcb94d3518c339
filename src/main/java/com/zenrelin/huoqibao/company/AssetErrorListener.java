/*
 * Turns a Volley failure on the asset request into a ResultCallback error that carries only the
 * error's message text. With a null callback the failure is dropped.
 */
package com.zenrelin.huoqibao.company;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

final class AssetErrorListener implements Response.ErrorListener {
    final ResultCallback callback;

    AssetErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null) {
            this.callback.onError(error.getMessage());
        }
    }
}
