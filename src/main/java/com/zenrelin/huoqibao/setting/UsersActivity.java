/*
 * Static screen that inflates its layout and puts the users text in the shared top title bar. Its
 * only interaction is the back control, which finishes the activity and returns to the screen that
 * started it.
 */
package com.zenrelin.huoqibao.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;

public class UsersActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

        backButton = findViewById(R.id.top_title_back_button);
        titleText = (TextView) findViewById(R.id.top_title_title_text);
        titleText.setText(R.string.users_text);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
}
