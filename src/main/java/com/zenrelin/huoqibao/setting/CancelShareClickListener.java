/*
 * Dismisses the fragment's share popup without sharing; this button can only be clicked while that
 * popup is showing.
 */
package com.zenrelin.huoqibao.setting;

import android.view.View;

class CancelShareClickListener implements View.OnClickListener {
  final SettingFragment fragment;

  CancelShareClickListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.popupWindow.dismiss();
  }
}
