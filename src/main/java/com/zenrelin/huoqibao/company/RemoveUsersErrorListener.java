/*
 * Reports a failed remove-users request. It passes the server's response body as error text,
 * decoded with the default charset. When there is no response, it passes the VolleyError object
 * instead.
 */
package com.zenrelin.huoqibao.company;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

final class RemoveUsersErrorListener implements Response.ErrorListener {
	final ResultCallback callback;

	RemoveUsersErrorListener(ResultCallback callback) {
		this.callback = callback;
	}

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors without a server response (e.g. no connection) carry no body
        if (error.networkResponse == null) {
            this.callback.onError(error);
            return;
        }
        String msg = new String(error.networkResponse.data);
        this.callback.onError(msg);
    }
}
