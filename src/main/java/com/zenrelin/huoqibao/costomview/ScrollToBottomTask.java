/*
 * A Runnable that, when run, scrolls the held XScrollView all the way down with fullScroll and
 * FOCUS_DOWN.
 */
package com.zenrelin.huoqibao.costomview;

import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable {

    final XScrollView scrollView;
    ScrollToBottomTask(XScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        this.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
