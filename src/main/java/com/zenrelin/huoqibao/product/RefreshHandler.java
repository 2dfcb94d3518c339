/*
 * Pull-to-refresh handler for ProductInfoFragment: a pull asks OrderManager to sync, and
 * refreshComplete in AccountChangeListener.onChanged closes the header.
 */
package com.zenrelin.huoqibao.product;

import android.view.View;

import com.zenrelin.huoqibao.common.order.OrderManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class RefreshHandler implements PtrHandler {
    final ProductInfoFragment fragment;

    RefreshHandler(ProductInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

        OrderManager.getInstance().sync(false);

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always true, so a pull may start a refresh at any scroll position.
        return true;
    }
}
