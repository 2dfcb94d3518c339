/*
 * Screen hosting an SGMCalendar for picking a date. A tap on a bookable day reaches
 * CalendarDateListener, which returns the date string as the activity result; the back button
 * finishes without setting a result.
 */
package com.zenrelin.huoqibao.calendar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.calendar.view.SGMCalendar;

public class CalendarActivity extends BaseActivity implements
        View.OnClickListener {

    private SGMCalendar calendarView;

    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        TextView titleText = (TextView) findViewById(R.id.top_title_title_text);
        titleText.setText("选择转出日期");
        backButton = findViewById(R.id.top_title_back_button);
        calendarView = (SGMCalendar) findViewById(R.id.sgm_calendar);
        calendarView.setOnDateItemClickListener(new CalendarDateListener(this));
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (backButton == view) {
            // No setResult call here, so the caller receives the default cancelled result and no
            // date.
            finish();
        }
    }
}
