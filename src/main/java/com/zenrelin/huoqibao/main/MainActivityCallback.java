/*
 * Result callback that MainActivity passes to AppVersionChecker.checkLatestVersion; onSuccess and
 * onError both do nothing.
 */
package com.zenrelin.huoqibao.main;

import com.zenrelin.huoqibao.common.http.ResultCallback;

class MainActivityCallback implements ResultCallback {

    final MainActivity activity;

    MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
    }

    @Override
    public void onError(Object data) {
    }
}
