/*
 * Detail screen for one transaction, built from a HashMap passed in the intent extra "data". It
 * reuses the transaction history row views for type, time, two amounts and status. It hides that
 * row's arrow and resets its right padding. It then fills two label/value lines whose text depends
 * on the map's item_type.
 */
package com.zenrelin.huoqibao.transaction;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;

import java.util.HashMap;

public class TransactionDetailActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private TextView titleText;

    /**
     * Raw map whose values are cast to String when shown; item_type is read through toString, so
     * it may hold a number or a numeric string.
     */
    private HashMap detailMap;
    private TextView typeText;
    private TextView timeText;
    private TextView amountRedText;
    private TextView amountGreenText;
    private TextView statusText;
    private TextView line1LeftText;
    private TextView line2LeftText;
    private TextView line1RightText;
    private TextView line2RightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);

        backButton = findViewById(R.id.top_title_back_button);
        titleText = (TextView) findViewById(R.id.top_title_title_text);
        titleText.setText(R.string.transation_detail);
        backButton.setOnClickListener(this);

        detailMap = (HashMap) getIntent().getSerializableExtra("data");
        typeText = (TextView) findViewById(R.id.transaction_history_list_item_type);
        timeText = (TextView) findViewById(R.id.transaction_history_list_item_time);
        amountRedText = (TextView) findViewById(R.id.transaction_history_list_item_amount_red);
        amountGreenText = (TextView) findViewById(R.id.transaction_history_list_item_amount_green);
        statusText = (TextView) findViewById(R.id.transaction_history_list_item_state);
        findViewById(R.id.transaction_history_list_item_arrow).setVisibility(View.GONE);
        View itemLayout = findViewById(R.id.transaction_history_list_item_layout);
        // getDimension gives pixels as a float and the cast drops the fraction, so 12.75 becomes
        // 12; the other three paddings are kept.
        int paddingRight = (int) getResources().getDimension(R.dimen.transaction_history_list_item_layout_padding_right);
        itemLayout.setPadding(itemLayout.getPaddingLeft(), itemLayout.getPaddingTop(), paddingRight, itemLayout.getPaddingBottom());

        line1LeftText = (TextView) findViewById(R.id.transaction_detail_line1_left);
        line1RightText = (TextView) findViewById(R.id.transaction_detail_line1_right);
        line2LeftText = (TextView) findViewById(R.id.transaction_detail_line2_left);
        line2RightText = (TextView) findViewById(R.id.transaction_detail_line2_right);
        typeText.setText((String) detailMap.get("type"));
        timeText.setText((String) detailMap.get("time"));
        amountRedText.setText((String) detailMap.get("amount_red"));
        amountGreenText.setText((String) detailMap.get("amount_green"));
        statusText.setText((String) detailMap.get("status"));

        // item_type picks the text of the two detail lines. Values other than 1, 2 and 4 leave
        // those lines as the layout defines them, and a non-numeric value throws
        // NumberFormatException.
        switch (Integer.parseInt(detailMap.get("item_type").toString())) {
            case 1:
                line1LeftText.setText("预计收益产生时间:");
                line1RightText.setText((String) detailMap.get("return_since"));
                line2LeftText.setText("预计收益可查看时间:");
                line2RightText.setText((String) detailMap.get("return_to_account"));
                break;
            case 2:
                line1LeftText.setText(getString(R.string.withdraw_detail_reason));

                String comment = (String) detailMap.get("comment");
                // A missing or empty comment is replaced with a fixed fallback text so the line is
                // never blank.
                if (comment == null || comment.isEmpty()) {
                    comment = "无";
                }
                line1RightText.setText(comment);

                line2LeftText.setText(getString(R.string.withdraw_detail_appoint_date));

                String accountingDateStr = (String) detailMap.get("accounting_date");
                // With no accounting_date a fixed message is shown. A value longer than 10
                // characters keeps its first 10 and gets " 23:59:59" appended, so 19 characters in
                // gives 10 plus 9, 19 out. Values of 10 characters or fewer are shown unchanged.
                if (accountingDateStr == null) {
                    accountingDateStr = "转出已成功";
                } else if (accountingDateStr.length() > 10) {
                    accountingDateStr = accountingDateStr.substring(0, 10) + " 23:59:59";
                }
                line2RightText.setText(accountingDateStr);
                break;
            case 4:
                line1LeftText.setText(getString(R.string.withdraw_detail_reason));
                line1RightText.setText((String) detailMap.get("comment"));
                line2LeftText.setText(getString(R.string.withdraw_detail_appoint_date));
                // Here the time suffix is appended to the whole accounting_date value, and the
                // comment is shown as received.
                line2RightText.setText((String) detailMap.get("accounting_date") + " 23:59:59");
                break;
        }
    }
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
}
