/*
 * Counterpart of the friend-circle button: passes false to App.shareWebpage, then dismisses the
 * fragment's popup.
 */
package com.zenrelin.huoqibao.setting;

import android.view.View;

import com.zenrelin.huoqibao.app.App;

class WechatShareClickListener implements View.OnClickListener {
  final SettingFragment fragment;

  WechatShareClickListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    App.shareWebpage(false);
    fragment.popupWindow.dismiss();
  }
}
