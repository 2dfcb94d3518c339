/*
 * Volley request for JSON endpoints that sends fixed client headers and the stored login cookie on
 * every call. It parses the reply into a JsonWithHeaders, so callers can read the response headers
 * next to the JSON body.
 */
package com.zenrelin.huoqibao.common.http;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.AppVersionChecker;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends JsonObjectRequest {

	public JsonRequest(int method, String url, JSONObject jsonRequest,
					   Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}



	/**
	 * Builds a new map on each call. The cookie header is added only when the stored login data is
	 * non-null and non-empty, so a logged-out request carries no cookie.
	 */
	public java.util.Map getHeaders() {
		Map headers = new HashMap();
		headers.put("Content-Type", "application/json");
		headers.put("X-Requested-With", "Android-Corporate-Finance");
		headers.put("X-Client-Version", AppVersionChecker.getVersionName());

		String cookie = AppStore.getLoginData();
		if (cookie != null && !cookie.isEmpty())
			headers.put("cookie", cookie);
		return headers;
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		Response result;
		
        try {
            // The charset comes from the response Content-Type and falls back to utf-8 when none
            // is given. The raw response header map travels with the parsed object.
            JSONObject jsonObject =
                new JsonWithHeaders(
                    new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers,"utf-8")),
                    response.headers);
            // Cache metadata for Volley is derived from the same response headers.
            result = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e){
            // Decode and parse failures are wrapped in ParseError and returned, never thrown out of this
            // method.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
		
		return result;
	}

}
