package com.zenrelin.huoqibao.common.order;

import android.widget.Toast;

import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.http.ResultCallback;

/**
 * Commits and notifies only once isSynced reports a full set of asset lists. Responses before that
 * do nothing here. A failed fetch notifies at once, as the session error does, so nothing is
 * committed.
 */
class RetryCallback implements ResultCallback {
    final SyncCallback parent;

    RetryCallback(SyncCallback parent) {
        this.parent=parent;
    }

    @Override
    public void onSuccess(Object o) {
        if (OrderManager.getInstance().isSynced()) {
            OrderManager.getInstance().commitPending();
            parent.manager.notifyListeners();
        }
    }

    @Override
    public void onError(Object o) {
        Toast.makeText(App.getAppContext(),"网络错误,请刷新重试",Toast.LENGTH_SHORT).show();
        parent.manager.notifyListeners();
    }
}
