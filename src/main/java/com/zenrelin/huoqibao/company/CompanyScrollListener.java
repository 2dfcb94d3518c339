/*
 * Keeps pull-to-refresh enabled only while the company list's first item is fully visible,
 * rechecking on each scroll.
 */
package com.zenrelin.huoqibao.company;

import android.support.v7.widget.RecyclerView;

class CompanyScrollListener extends RecyclerView.OnScrollListener {
    final SwitchCompanyFragment fragment;

    CompanyScrollListener(SwitchCompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // When no item is fully visible the call returns -1 rather than 0, which also disables
        // pulling.
        fragment.refreshLayout.setEnabled(fragment.layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
    }
}
