package com.zenrelin.huoqibao.app;

import com.a.a.v;
import com.zenrelin.huoqibao.common.http.ResultCallback;

/**
 * Reports a failed request to the callback, preferring the text of volleyError.a.b over the error
 * message.
 */
final class ByteErrorListener implements com.a.a.q.a_2 {
    final ResultCallback callback;

    ByteErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(v volleyError) {
        try {
            String body = new String(volleyError.a.b);
            callback.onError(body);
        } catch (Exception e) {
            // Reached when building the string throws, for example when volleyError.a or its b is
            // null.
            callback.onError(volleyError.getMessage());
        }
    }
}
