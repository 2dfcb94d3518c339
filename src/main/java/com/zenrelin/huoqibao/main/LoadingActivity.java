/*
 * Splash screen that starts the push SDK and posts a StartupRedirect to pick the next screen two
 * seconds later. While it waits, it starts background work: an order sync when logged in, a
 * product detail load, a holiday refresh once the last successful one is over a week old, and a
 * launcher shortcut.
 */
package com.zenrelin.huoqibao.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.igexin.sdk.PushManager;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.product.ProductLoader;
import com.zenrelin.huoqibao.app.AppShortcutHelper;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.common.order.OrderManager;

import java.util.Date;

public class LoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        // 个推
        PushManager.getInstance().initialize(this.getApplicationContext());

        // 跳转页面
        new Handler().postDelayed(new StartupRedirect(this), 2000);

        // 清空数据
        if (AppStore.isLoggedIn()) {
            OrderManager.getInstance().sync(true);
        }

        // 产品信息
        ProductLoader.loadProductDetail(1, 7, null, false);

        // 增加假期信息
        long now = (new Date()).getTime();
        String lastUpdateTimeString = AppStore.getData("LAST_UPDATE_HOLIDAY_TIME");
        // Zero means never updated, and it stays zero when the stored value is missing, empty or
        // not a number, which forces a refresh below.
        long lastUpdateTime = 0;
        try {
            // the stored value is the update time in milliseconds
            if (lastUpdateTimeString != null && !lastUpdateTimeString.isEmpty()) {
                lastUpdateTime = Long.parseLong(lastUpdateTimeString);
            }
        } catch (Exception ex) {
        }

        // The threshold is 604,800,000 ms, one week, which still fits in an int, so the product
        // does not overflow; a value stored 8 days ago gives a gap of 691,200,000 ms and triggers
        // a reload.
        if (now - lastUpdateTime > 60 * 60 * 24 * 7 * 1000) {
            // The callback later stores now, the time this launch began, not the time the reply
            // arrives.
            AppStore.loadHolidays(new HolidayUpdateCallback(this, now));
        }

        if (!AppShortcutHelper.hasShortcut(this) && !AppShortcutHelper.isShortcutChecked()) {
            AppShortcutHelper.createShortcut(this, getString(R.string.app_name), R.drawable.ic_launcher, LoadingActivity.class);
            AppShortcutHelper.markShortcutChecked();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu are consumed so the splash cannot be left before the redirect runs.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
