package com.zenrelin.huoqibao.common.http;

import com.a.a.a.g;
import com.a.a.a.p;
import com.a.a.k;
import com.a.a.m;
import com.a.a.q;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.AppVersionChecker;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends p {

	public JsonRequest(int method, String url, JSONObject jsonRequest,
					   q.b listener, q.a_2 errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}



	/**
	 * Headers sent with every request. The cookie is added only when login data is stored, so a
	 * logged-out client sends no cookie header.
	 */
	public java.util.Map h() {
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
	protected q a(k response) {
		q result;
		
        try {
            // The same header map is used to choose the body's charset and is kept on the parsed
            // object, so response headers travel with the JSON.
            JSONObject jsonObject =
                new JsonWithHeaders(
                    new String(
                        response.b,
                        g.a(response.c,"utf-8")),
                    response.c);
            result = q.a(jsonObject, g.a(response));
        } catch (UnsupportedEncodingException e){
            // Decode and parse failures are wrapped in m and returned, never thrown out of this
            // method.
            result = q.a(new m(e));
        } catch (JSONException je) {
            result = q.a(new m(je));
        }
		
		return result;
	}

}
