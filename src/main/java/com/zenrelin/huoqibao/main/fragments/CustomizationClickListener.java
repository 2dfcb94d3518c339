/*
 * Click listener that CustomizationFragment passes to AppStore.showTipDialog for the Excel tip;
 * its onClick does nothing.
 */
package com.zenrelin.huoqibao.main.fragments;

import android.view.View;

class CustomizationClickListener implements View.OnClickListener{

    final CustomizationFragment fragment;

    CustomizationClickListener(CustomizationFragment customizationFragment) {
        this.fragment = customizationFragment;
    }

    @Override
    public void onClick(View view) {

    }
}
