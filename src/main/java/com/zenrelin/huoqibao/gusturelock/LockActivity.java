/*
 * Checks a drawn lock pattern against the one stored under "lock" in the "preferences" file, and
 * closes at once if none is stored. On a match, normal mode opens MainActivity and finishes. Reset
 * mode instead writes patternToString(null) over the stored value and finishes. On a mismatch, the
 * pattern view shows the Wrong display mode and a toast explains the error.
 */
package com.zenrelin.huoqibao.gusturelock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.main.MainActivity;

import java.util.List;

public class LockActivity extends BaseActivity implements
		LockPatternView.OnPatternListener {
	
	/**
	 * Set from the "reset" intent extra, which defaults to false.
	 */
	private boolean resetMode = false;
	
	private LockPatternView patternView;
	private List storedPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pattern = this.getSharedPreferences("preferences", MODE_PRIVATE)
				.getString("lock", null);
		// When no pattern is stored, the activity finishes without setting a layout or a listener.
		if (pattern == null) {
			finish();
		} else {
			Intent intent = getIntent();
			if(intent != null){
				resetMode = intent.getBooleanExtra("reset", false);
			}
			storedPattern = LockPatternView.stringToPattern(pattern);
			setContentView(R.layout.activity_lock);
			patternView = (LockPatternView) findViewById(R.id.lock_pattern);
			patternView.setOnPatternListener(this);
		}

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
		// List equality depends on order, so the same cells drawn in a different order do not
		// match.
		if (pattern.equals(storedPattern)) {
			if(resetMode){
				// Reset mode replaces the stored pattern with patternToString(null) and closes
				// without opening the main screen.
				this.getSharedPreferences("preferences", MODE_PRIVATE)
				.edit()
				.putString("lock", LockPatternView.patternToString(null))
				.commit();
				finish();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				this.startActivity(intent);
				this.finish();
			}
		} else {
			// The user stays on this screen and can draw again.
			patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			Toast.makeText(this, R.string.lockpattern_error, Toast.LENGTH_LONG).show();
		}
	}

}
