/*
 * A JSONObject parsed from a string that also keeps the response header map it was given and
 * returns that same reference.
 */
package com.zenrelin.huoqibao.common.http;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWithHeaders extends JSONObject {
    private Map headers = null;

    public JsonWithHeaders(String json, Map headers) throws JSONException {
        super(json);
        this.headers = headers;
    }

    public Map getHeaders() {
        return this.headers;
    }
}
