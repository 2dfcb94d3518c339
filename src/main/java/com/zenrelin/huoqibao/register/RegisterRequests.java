/*
 * Builds the two registration POSTs and queues them on the app's shared Volley queue. Each method
 * copies its arguments into a map, turns the map into a JSON body and wraps it in a JsonRequest.
 * User registration wires its own listeners, which save the login cookie and phone and report to
 * the caller's ResultCallback. Company registration passes the caller's Volley listeners straight
 * through. Optional fields are left out of the body rather than sent empty.
 */
package com.zenrelin.huoqibao.register;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.http.JsonRequest;
import com.zenrelin.huoqibao.common.http.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterRequests {
    /**
     * name is optional, and a null or empty value omits the key. password, cellphone and the SMS
     * code are put into the map unconditionally.
     */
    public static void registerUser(String name, String password, String cellphone, String smsCode, ResultCallback callback) {
        RequestQueue queue = App.getRequestQueue();
        Map<String, Object> params = new HashMap<>();
        if (name != null && !name.isEmpty()) {
            params.put("name", name);
        }
        params.put("password", password);
        params.put("cellphone", cellphone);
        params.put("sms_verification_code", smsCode);

        JSONObject postBody = new JSONObject(params);
        queue.add(new JsonRequest(Request.Method.POST, "https://www.enterprise-service.example/user/register", postBody,
                new RegisterResponseListener(callback, cellphone), new RegisterErrorListener(callback)));
    }

    // Only non-empty file ids and a non-negative company id are sent.
    public static void registerCompany(
            boolean adminIsLegal, int companyId, String companyName,
            String licenseFileId, String bankFileId, String legalFrontFileId,
            String legalBackFileId, String adminFrontFileId, String adminBackFileId,
            Response.Listener listener, Response.ErrorListener errorListener) {
        RequestQueue queue = App.getRequestQueue();
        Map<String, Object> params = new HashMap<>();
        // admin_is_legal is always sent, whether true or false.
        params.put("admin_is_legal", adminIsLegal);

        // A negative id means none: for example, -1 omits company_id, while 0 is still sent.
        if (companyId >= 0) {
            params.put("company_id", companyId);
        }
        if (companyName != null && !companyName.isEmpty()) {
            params.put("name", companyName);
        }
        if (licenseFileId != null && !licenseFileId.isEmpty()) {
            params.put("license_file_id", licenseFileId);
        }
        if (legalFrontFileId != null && !legalFrontFileId.isEmpty()) {
            params.put("legal_ID_front_file_id", legalFrontFileId);
        }
        if (legalBackFileId != null && !legalBackFileId.isEmpty()) {
            params.put("legal_ID_back_file_id", legalBackFileId);
        }
        if (bankFileId != null && !bankFileId.isEmpty()) {
            params.put("bank_file_id", bankFileId);
        }
        if (adminFrontFileId != null && !adminFrontFileId.isEmpty()) {
            params.put("admin_ID_front_file_id", adminFrontFileId);
        }
        if (adminBackFileId != null && !adminBackFileId.isEmpty()) {
            params.put("admin_ID_back_file_id", adminBackFileId);
        }

        JSONObject postBody = new JSONObject(params);
        // Replies and failures go directly to the caller's listeners, which must handle the code
        // and reason in the JSON themselves.
        queue.add(new JsonRequest(Request.Method.POST, "https://www.enterprise-service.example/company/register", postBody,
                listener, errorListener));
    }

}
