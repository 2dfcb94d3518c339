package com.zenrelin.huoqibao.common.http;

import com.a.a.a.g;
import com.a.a.k;
import com.a.a.n;
import com.a.a.q;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POST request whose body comes from a MultipartEntity. Its content type carries that entity's
 * boundary.
 */
public class MultipartRequest extends n {
    MultipartEntity multipartBody = new MultipartEntity();
    Map params = new HashMap();


    @Override
    protected void a(Object response) {
        this.deliverResponse((String)response);
    }

    private final q.b listener;

    public MultipartRequest(String url, q.b listener, q.a_2 errorListener){
        // 1 is the POST method
        super(1, url, errorListener);
        this.listener = listener;
    }
    public MultipartRequest(String url, q.b listener){
        this(url, listener, null);
    }
    public MultipartEntity getMultipartBody(){
        return this.multipartBody;
    }

    @Override
    public String o() {
        // This header and the body must use the same boundary, so both are taken from the one
        // multipartBody.
        return this.multipartBody.getContentType().getValue();
    }
    public void addParam(String key, String value){
        params.put(key, value);
    }

    @Override
    public Map h() throws com.a.a.a_2 {
        // Returns the live map filled by addParam, so params added later still appear.
        return params;
    }

    @Override
    public byte[] p() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            multipartBody.writeTo(bos);
        } catch (IOException e) {

        }
        return bos.toByteArray();
    }
    protected q a(k response) {
        String parsed;
        try {
            // The charset is chosen from the response headers. If it is unsupported, the bytes are
            // decoded with the platform default charset.
            parsed = new String(response.b, g.a(response.c));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.b);
        }
        return q.a(parsed, g.a(response));
    }
    protected void deliverResponse(String response) {
        // The response is dropped when no listener was given.
        if(this.listener != null){
            this.listener.a(response);
        }
    }
}
