/*
 * A Runnable that, when run, scrolls the held XScrollView all the way up with FOCUS_UP.
 */
package com.zenrelin.huoqibao.costomview;

import android.widget.ScrollView;

class ScrollToTopTask implements Runnable{
	final XScrollView scrollView;
	ScrollToTopTask(XScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
}
