package com.zenrelin.huoqibao.guide;

import android.view.View;

class GuideFinishClickListener implements View.OnClickListener {
	final GuideActivity activity;
	
	GuideFinishClickListener(GuideActivity value) {
		activity = value;
	}

	@Override
	public void onClick(View v) {
		this.activity.navigateNext();
	}
}
