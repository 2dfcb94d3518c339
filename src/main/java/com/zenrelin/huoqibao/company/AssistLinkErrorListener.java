/*
 * Passes a failed assist-link request to the callback as the VolleyError object itself, not its
 * message text. A null callback would throw here.
 */
package com.zenrelin.huoqibao.company;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

final class AssistLinkErrorListener implements Response.ErrorListener {
    final ResultCallback callback;

    AssistLinkErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
