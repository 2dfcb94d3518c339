/*
 * Vertical linear layout manager for the company list that gives each item lacking layout params a
 * full-parent width and a height that wraps its content.
 */
package com.zenrelin.huoqibao.company;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class CompanyLayoutManager extends LinearLayoutManager {
    final SwitchCompanyFragment fragment;

    CompanyLayoutManager(SwitchCompanyFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {

        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
