/*
 * Converts a Volley failure into a ResultCallback error that carries the server's reason text when
 * the body holds one.
 */
package com.zenrelin.huoqibao.register;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import org.json.JSONObject;

final class RegisterErrorListener implements Response.ErrorListener {
    final ResultCallback callback;

    RegisterErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String reason = null;
        try {
            // networkResponse is null when no HTTP reply arrived, as on a timeout. The exception
            // is caught and reason stays null, just as for a body that is not JSON or lacks a
            // reason field.
            String errorAsString = new String(error.networkResponse.data);
            JSONObject errorResponse = new JSONObject(errorAsString);
            reason = errorResponse.getString("reason");
        } catch (Exception e) {
            // no readable reason in the response; report null
        }
        callback.onError(reason);
    }
}
