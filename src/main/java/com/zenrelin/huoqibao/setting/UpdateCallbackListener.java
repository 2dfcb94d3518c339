/*
 * Callback for the manual version check: any success sets App's new-version flag to true whatever
 * the result holds, and errors change nothing.
 */
package com.zenrelin.huoqibao.setting;

import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.common.http.ResultCallback;

class UpdateCallbackListener implements ResultCallback {
  final SettingFragment fragment;

  UpdateCallbackListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Object result) {
    App.setNewVersionAvailable(true);
  }

  @Override
  public void onError(Object error) {
  }
}
