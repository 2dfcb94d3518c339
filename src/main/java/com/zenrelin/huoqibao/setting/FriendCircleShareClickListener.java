/*
 * Share button in the fragment's popup: calls App.shareWebpage with true, then dismisses the
 * popup, which already exists whenever this button can be clicked.
 */
package com.zenrelin.huoqibao.setting;

import android.view.View;

import com.zenrelin.huoqibao.app.App;

class FriendCircleShareClickListener implements View.OnClickListener {
  final SettingFragment fragment;

  FriendCircleShareClickListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    App.shareWebpage(true);
    fragment.popupWindow.dismiss();
  }
}
