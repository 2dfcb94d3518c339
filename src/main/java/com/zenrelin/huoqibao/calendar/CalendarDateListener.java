/*
 * Returns the tapped date to the caller as a year-month-day string without zero padding, under the
 * extra key result with RESULT_OK, then closes CalendarActivity.
 */
package com.zenrelin.huoqibao.calendar;

import android.app.Activity;
import android.content.Intent;

import com.zenrelin.huoqibao.calendar.view.SGMCalendar;

class CalendarDateListener implements SGMCalendar.DateItemClickListener {
    final CalendarActivity activity;

    CalendarDateListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateItemClick(String result) {
        Intent data = new Intent();
        data.putExtra("result", result);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
