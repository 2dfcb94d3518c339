/*
 * A click listener for the guide's start button that calls navigateNext on the held GuideActivity.
 */
package com.zenrelin.huoqibao.guide;

import android.view.View;

class GuideFinishClickListener implements View.OnClickListener {
	final GuideActivity activity;
	
	GuideFinishClickListener(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.navigateNext();
	}
}
