/*
 * Contact screen with a title bar. The back control closes the activity, and two rows pass the
 * support phone number and email address, both read from string resources, to other apps. The
 * activity is the only listener for all three views and tells them apart by reference.
 */
package com.zenrelin.huoqibao.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private View backButton;
    private View cellphoneLayout;
    private View emailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        titleText = (TextView) findViewById(R.id.top_title_title_text);
        titleText.setText(R.string.contact_us_title);

        backButton = findViewById(R.id.top_title_back_button);
        cellphoneLayout = findViewById(R.id.contact_cellphone_layout);
        emailLayout = findViewById(R.id.contact_email_layout);

        backButton.setOnClickListener(this);
        cellphoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == cellphoneLayout) {
            try {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. If no app handles the intent, the exception is caught and a short toast is
                // shown.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.phone_400))));
            } catch (Exception e) {
                Toast.makeText(this, "调用系统电话失败", Toast.LENGTH_SHORT).show();
            }
        } else if (v == emailLayout) {
            try {
                Uri uri = Uri.parse("mailto:" + getString(R.string.email));
                // SENDTO with a mailto URI targets email apps, and the chooser lets the user pick
                // one on each tap.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));
            } catch (Exception e) {
                Toast.makeText(this, "调用邮件应用失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
