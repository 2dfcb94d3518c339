/*
 * Pull-to-refresh handler for the company list: it allows every pull, and starting a refresh asks
 * the order manager to sync. CompanyRefreshListener ends the refresh once the manager reports a
 * change.
 */
package com.zenrelin.huoqibao.company;

import android.view.View;

import com.zenrelin.huoqibao.common.order.OrderManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler implements PtrHandler {
    final SwitchCompanyFragment fragment;

    PullRefreshHandler(SwitchCompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        OrderManager.getInstance().sync(false);
    }
}
