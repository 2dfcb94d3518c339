package com.zenrelin.huoqibao.app;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so App.finishAllActivities and getOldestActivity
		// only see activities that have not been destroyed.
		App.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.c.a.b.b(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.c.a.b.a(this); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
	}

}
