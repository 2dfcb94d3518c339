/*
 * Click handler for grey previous-month cells: it parses the day number shown in the cell and
 * hands it to the view's monthTapListener, if one is set.
 */
package com.zenrelin.huoqibao.calendar.view;

import android.view.View;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;

class PreviousMonthDayClickListener implements View.OnClickListener {
    final CalendarView calendarView;

    PreviousMonthDayClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View view) {
        TextView dayText = (TextView) view.findViewById(R.id.num_tv);
        int day = Integer.parseInt(dayText.getText().toString());
        if (calendarView.monthTapListener != null) {
            calendarView.monthTapListener.onPreviousMonthTap(day);
        }
    }
}
