package com.zenrelin.huoqibao.product;

import android.view.View;

import com.zenrelin.huoqibao.common.order.OrderManager;

import in.srain.cube.views.ptr.c;
import in.srain.cube.views.ptr.f;

/**
 * Handler given to the pull-to-refresh layout in initRefreshLayout.
 */
class RefreshHandler implements f {
    final ProductInfoFragment fragment;

    RefreshHandler(ProductInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(c frame) {

        // A refresh clears the order manager's data with false.
        OrderManager.getInstance().clearAll(false);

    }

    @Override
    public boolean a(c frame, View content, View header) {
        return true;
    }
}
