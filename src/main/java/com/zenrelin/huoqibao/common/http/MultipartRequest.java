/*
 * Volley POST request whose body is a MultipartEntity. Callers add file parts through
 * getMultipartBody before queueing the request, and the body content type, including the boundary,
 * is taken from that same entity. The response bytes are decoded into a string and passed to the
 * listener.
 */
package com.zenrelin.huoqibao.common.http;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request<String> {
    MultipartEntity multipartBody = new MultipartEntity();
    /**
     * Filled by addParam and returned from getHeaders, so these pairs go out as HTTP request
     * headers, not as form fields.
     */
    Map params = new HashMap();


    private final Response.Listener listener;

    public MultipartRequest(String url, Response.Listener listener, Response.ErrorListener errorListener){
        super(Request.Method.POST, url, errorListener);
        this.listener = listener;
    }
    public MultipartRequest(String url, Response.Listener listener){
        // Passes a null error listener, so failures have no callback.
        this(url, listener, null);
    }
    public MultipartEntity getMultipartBody(){
        return this.multipartBody;
    }

    @Override
    public String getBodyContentType() {
        return this.multipartBody.getContentType().getValue();
    }
    public void addParam(String key, String value){
        params.put(key, value);
    }

    @Override
    public Map getHeaders() throws com.android.volley.AuthFailureError {
        return params;
    }

    @Override
    public byte[] getBody() {
        // Serializes the entity again on each call. Any IOException is swallowed, and whatever had
        // been written by then is returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            multipartBody.writeTo(bos);
        } catch (IOException e) {

        }
        return bos.toByteArray();
    }
    protected Response parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset from the response Content-Type. If that charset name is
            // unsupported, the bytes are decoded with the platform default instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
    @Override
    protected void deliverResponse(String response) {
        if(this.listener != null){
            this.listener.onResponse(response);
        }
    }
}
