/*
 * Selection handler for bookable day cells: it restores the previous selection's text colour,
 * highlights the tapped cell, then passes the cell's day number to setCenterCalendarTapDay.
 */
package com.zenrelin.huoqibao.calendar.view;

import android.view.View;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;

class DaySelectClickListener implements View.OnClickListener {

    final CalendarView calendarView;

    DaySelectClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View view) {
        // Must run before setCenterCalendarTapDay, which overwrites tapDay.
        calendarView.resetTappedDayColor();

        TextView dayText = (TextView) view.findViewById(R.id.num_tv);
        dayText.setBackgroundDrawable(calendarView.getResources().getDrawable(R.drawable.calendar_select_bg));
        dayText.setTextColor(calendarView.getResources().getColor(R.color.white));
        calendarView.setCenterCalendarTapDay(Integer.parseInt(dayText.getText().toString()));
    }
}
