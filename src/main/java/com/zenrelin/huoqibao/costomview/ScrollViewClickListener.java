/*
 * A click listener that calls startLoadMore on the held XScrollView whenever the view it is
 * attached to is clicked.
 */
package com.zenrelin.huoqibao.costomview;

import android.view.View;

class ScrollViewClickListener implements View.OnClickListener{
	final XScrollView scrollView;
	ScrollViewClickListener(XScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onClick(View v) {
		scrollView.startLoadMore();
	}
}
