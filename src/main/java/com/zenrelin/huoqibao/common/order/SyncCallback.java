/*
 * Runs as the session-refresh callback of OrderManager.sync and reads the manager's
 * serverCompanies, not the response object. Each fetch reports to its own RetryCallback sharing
 * this parent.
 */
package com.zenrelin.huoqibao.common.order;

import android.widget.Toast;

import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.http.ResultCallback;
import com.zenrelin.huoqibao.company.CompanyApi;

import java.util.List;

/**
 * After the session refresh, starts one asset fetch per server company. With no server companies,
 * listeners are notified at once.
 */
class SyncCallback implements ResultCallback {
    final OrderManager manager;
    SyncCallback(OrderManager manager) {
        this.manager=manager;
    }

    @Override
    public void onSuccess(Object o) {
        final List serverCompanies = manager.serverCompanies;
        if (serverCompanies==null||serverCompanies.size()==0){
            manager.notifyListeners();
        }else {
            for (Object entry : serverCompanies) {
                OrderItem item = (OrderItem) entry;
                // N companies start N fetches at once; only the response after which isSynced
                // finds N fetched lists commits.
                CompanyApi.fetchAssets(item.companyId, 1, "client", new RetryCallback(this));
            }
        }
    }

    @Override
    public void onError(Object o) {
        // Listeners are told without commitPending, so the last committed data stays live.
        Toast.makeText(App.getAppContext(),"请检查网络",Toast.LENGTH_SHORT).show();
        manager.notifyListeners();
    }
}
