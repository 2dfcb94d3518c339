/*
 * Makes a tap on a grey previous- or next-month cell turn the calendar one month back or forward;
 * the tapped day number is ignored.
 */
package com.zenrelin.huoqibao.calendar.view;

class CalendarMonthNavigator implements CalendarView.MonthTapListener {

    final SGMCalendar sgmCalendar;

    CalendarMonthNavigator(SGMCalendar sgmCalendar) {
        this.sgmCalendar = sgmCalendar;
    }

    @Override
    public void onPreviousMonthTap(int day) {
        sgmCalendar.slideToPrevMonth();
    }

    @Override
    public void onNextMonthTap(int day) {
        sgmCalendar.slideToNextMonth();
    }

}
