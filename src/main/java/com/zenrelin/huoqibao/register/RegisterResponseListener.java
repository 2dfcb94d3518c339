/*
 * Handles the JSON reply to user registration. When the reply carries headers and code 1, it joins
 * the first part of the "Set-cookie" and "Set-cookie1" headers into one cookie string. It stores
 * that string as login data, along with the phone number, and reports success with no payload. A
 * code other than 1 reports the server's reason, and any exception, such as a missing header,
 * reports a null error.
 */
package com.zenrelin.huoqibao.register;

import com.android.volley.Response;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.JsonWithHeaders;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

final class RegisterResponseListener implements Response.Listener {
    final ResultCallback callback;
    final String phone;

    RegisterResponseListener(ResultCallback callback, String phone) {
        this.callback = callback;
        this.phone = phone;
    }

    @Override
    public void onResponse(Object response) {
        onResponse((JSONObject)response);
        return;
    }

    public void onResponse(JSONObject response) {
        try {
            String cookie;
            // Only a JsonWithHeaders reply is processed, so a plain JSONObject falls through with
            // neither callback called.
            if (response instanceof JsonWithHeaders) {
                Map<String, String> responseHeaders = ((JsonWithHeaders) response).getHeaders();
                int code = response.getInt("code");
                if (code != 1) {
                    String reason = response.getString("reason");
                    callback.onError(reason);
                } else {
                    String session = responseHeaders.get("Set-cookie");
                    // Only the name=value part before the first semicolon is kept, so "sid=abc;
                    // Path=/" gives "sid=abc".
                    String sessionData = session.split(";")[0];
                    String userDataCookie = responseHeaders.get("Set-cookie1");
                    String userData = userDataCookie.split(";")[0];
                    cookie = sessionData + ";" + userData;

                    if (cookie != null) {
                        AppStore.setLoginData(cookie);
                        AppStore.setCellphone(phone);
                        callback.onSuccess(null);
                    }
                }
            }
        } catch (Exception e) {
            callback.onError(null);
        }
    }
}
