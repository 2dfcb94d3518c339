/*
 * Two-step flow driven only by onPatternDetected: a null firstPattern means the first entry is
 * expected, otherwise the confirmation. A too-short first entry or a mismatch shows Wrong and
 * leaves firstPattern null, so the user starts over.
 */
package com.zenrelin.huoqibao.gusturelock;

import android.os.Bundle;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;

import java.util.List;

/**
 * Sets the gesture lock: a first pattern of at least 4 cells, then the same pattern again. A match
 * stores it under "lock" in "preferences"; back leaves without saving.
 */
public class LockSetupActivity extends BaseActivity implements
		LockPatternView.OnPatternListener {

	private LockPatternView patternView;
	private TextView hintText;
	/**
	 * Null until a first pattern of 4 or more cells is accepted.
	 */
	private List firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		hintText = (TextView) findViewById(R.id.lock_setup_hint);
		patternView = (LockPatternView) findViewById(R.id.lock_pattern);
		patternView.setOnPatternListener(this);
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List pattern) {
	}

	@Override
	public void onPatternDetected(List pattern) {
		if (firstPattern == null) {
			if (pattern.size() < 4) {
				patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				hintText.setText(R.string.lock_setup_too_short);
			} else {
				// The view passes a copy, so clearing the view does not empty this list.
				firstPattern = pattern;
				patternView.clearPattern();
				hintText.setText(R.string.lock_setup_confirm);
			}
		} else if (pattern.equals(firstPattern)) {
			// Reached when both lists hold the same cells in the same order; interning makes
			// Cell's identity equality match equal positions.
			getSharedPreferences("preferences", MODE_PRIVATE)
					.edit()
					.putString("lock", LockPatternView.patternToString(pattern))
					.commit();
			// RESULT_OK tells the caller a pattern was stored.
			setResult(RESULT_OK);
			finish();
		} else {
			firstPattern = null;
			// The wrong pattern stays shown in Wrong mode until the next touch resets the view.
			patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			hintText.setText(R.string.lock_setup_mismatch);
		}
	}

}
