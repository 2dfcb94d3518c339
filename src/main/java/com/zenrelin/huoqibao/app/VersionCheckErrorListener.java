package com.zenrelin.huoqibao.app;

import com.a.a.v;
import com.zenrelin.huoqibao.common.http.ResultCallback;

/**
 * Whatever the failure carries, the callback always gets onError(null).
 */
final class VersionCheckErrorListener implements com.a.a.q.a_2 {
    final ResultCallback callback;

    VersionCheckErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(v volleyError) {
        try {
            new String(volleyError.a.b);
        } catch (Exception e) {
        }
        callback.onError(null);
    }
}
