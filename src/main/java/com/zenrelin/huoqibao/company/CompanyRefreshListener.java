/*
 * Reacts to order-data changes by ending the pull-to-refresh animation, reloading the fragment's
 * company list, appending the add-company entry and redrawing the cards.
 */
package com.zenrelin.huoqibao.company;

import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.common.order.OrderSummary;

class CompanyRefreshListener implements OrderManager.OrderListener {
    final SwitchCompanyFragment fragment;

    CompanyRefreshListener(SwitchCompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.refreshLayout.refreshComplete();
        fragment.companies = OrderManager.getInstance().getSummaryList();
        // Value 2 is the view type the adapter draws as the add-company row, and adding it here
        // keeps that row last.
        OrderSummary addcompany = new OrderSummary();
        addcompany.setValue(2);
        fragment.companies.add(addcompany);
        fragment.adapter.notifyDataSetChanged();
    }
}
