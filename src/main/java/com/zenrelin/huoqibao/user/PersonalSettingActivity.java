/*
 * Settings screen that opens password reset and toggles the gesture lock. onResume reads the
 * stored "lock" preference each time the screen returns, so the gesture switch reflects whether a
 * pattern exists. A tap flips the switch, then launches the setup screen when no pattern existed,
 * or the lock screen in reset mode when one did.
 */
package com.zenrelin.huoqibao.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.costomview.StatusChangeImageView;
import com.zenrelin.huoqibao.gusturelock.LockActivity;
import com.zenrelin.huoqibao.gusturelock.LockSetupActivity;

public class PersonalSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private View backButton;
	private StatusChangeImageView gestureButton;

	private View modifyPasswordLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		this.modifyPasswordLayout = findViewById(R.id.setting_modify_password_layout);
		this.backButton = findViewById(R.id.top_title_back_button);
		this.modifyPasswordLayout.setOnClickListener(this);
		this.gestureButton = ((StatusChangeImageView) findViewById(R.id.gesture_password));
		this.gestureButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = getSharedPreferences(
				"preferences", MODE_PRIVATE);
		String storedPassword = preferences.getString("lock", null);
		// Status true is shown when no pattern is saved, whether the key is missing or empty.
		if ((storedPassword == null) || (storedPassword.isEmpty()))
			this.gestureButton.setStatus(true);
		else
			this.gestureButton.setStatus(false);
	}

	@Override
	public void onClick(View view) {
		if (view == this.modifyPasswordLayout) {
			Intent resetIntent = new Intent();
			resetIntent.setClass(this, ResetPasswordActivity.class);
			startActivity(resetIntent);
		} else if (view == this.backButton) {
			finish();
		} else if (view == this.gestureButton) {
			boolean status = this.gestureButton.getStatus();
			// The switch flips before the launched screen runs; onResume recomputes it from the
			// preference when this screen returns, so the shown state ends up matching what was
			// saved.
			gestureButton.setStatus(!status);
			if (status) {
				Intent setupIntent = new Intent(this, LockSetupActivity.class);
				startActivityForResult(setupIntent, 1);
			} else {
				Intent lockIntent = new Intent(this, LockActivity.class);
				lockIntent.putExtra("reset", true);
				startActivity(lockIntent);
			}
		}
	}
}
