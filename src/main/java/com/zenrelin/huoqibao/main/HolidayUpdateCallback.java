/*
 * Records a successful holiday refresh: onSuccess stores the launch timestamp this callback was
 * built with, as a decimal string, under LAST_UPDATE_HOLIDAY_TIME for LoadingActivity's weekly
 * check, while onError stores nothing, so the old time stays and a later launch tries again.
 */
package com.zenrelin.huoqibao.main;

import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.http.ResultCallback;

class HolidayUpdateCallback implements ResultCallback {

    final LoadingActivity activity;
    final long time;

    HolidayUpdateCallback(LoadingActivity activity, long time) {
        this.activity = activity;
        this.time = time;
    }

    @Override
    public void onSuccess(Object data) {
        AppStore.putData("LAST_UPDATE_HOLIDAY_TIME", "" + time);
    }

    @Override
    public void onError(Object data) {
    }
}
