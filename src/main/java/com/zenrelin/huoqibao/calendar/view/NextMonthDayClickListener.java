/*
 * Click handler for grey next-month cells: it reads the day number from the cell text and passes
 * it to the view's monthTapListener, doing nothing when none is set.
 */
package com.zenrelin.huoqibao.calendar.view;

import android.view.View;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;

class NextMonthDayClickListener implements View.OnClickListener {
    final CalendarView calendarView;

    NextMonthDayClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View view) {
        TextView dayText = (TextView) view.findViewById(R.id.num_tv);
        int day = Integer.parseInt(dayText.getText().toString());
        if (calendarView.monthTapListener != null) {
            calendarView.monthTapListener.onNextMonthTap(day);
        }
    }
}
