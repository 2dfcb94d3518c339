/*
 * Month calendar built from three CalendarView pages in a ViewPager, with the displayed month
 * always on page 1 and its neighbours on pages 0 and 2. Header buttons, a settled swipe or a tap
 * on a grey neighbouring-month cell all call slideToPrevMonth or slideToNextMonth. These rotate
 * the three views, rebuild only the one moving to the far end, install a new adapter and recentre
 * on page 1. A selected day arrives through notifyDateItemClick and goes to the registered
 * listener.
 */
package com.zenrelin.huoqibao.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;

import java.util.ArrayList;
import java.util.List;

public class SGMCalendar extends RelativeLayout implements View.OnClickListener {

    /**
     * The displayed month, 1 to 12; the prev and next fields hold its neighbours, and
     * refreshTitleAndMonths keeps them in step.
     */
    private int year, month;
    private int prevMonth, prevYear, nextMonth, nextYear;
    private LayoutInflater inflater;
    private ViewPager pager;
    /**
     * The three page views in display order; each adapter receives this same list object, so
     * reordering it changes the pages.
     */
    List calendarViews;

    private View preMonthButton;
    private View nextMonthButton;
    private TextView titleText;

    private DateItemClickListener dateItemClickListener;

    public SGMCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.calendar_main, this);

        year = CalendarDateUtils.getCurrentYear();
        month = CalendarDateUtils.getCurrentMonth();
        // titleText is still null here, so only the neighbouring months are computed; the title is
        // set further down.
        refreshTitleAndMonths();

        calendarViews = new ArrayList();
        for (int i = 0; i < 3; i++) {
            CalendarView calendarView = (CalendarView) inflater.inflate(R.layout.calendar, null);
            calendarView.setSGMCalendar(SGMCalendar.this);
            if (i == 0) {
                // The side pages start with day 1 as tapDay, while the centre page uses today.
                calendarView.setDate(prevYear, prevMonth, 1);
            } else if (i == 1) {
                calendarView.setDate(year, month, CalendarDateUtils.getCurrentDay());
            } else {
                calendarView.setDate(nextYear, nextMonth, 1);
            }
            calendarViews.add(calendarView);
            calendarView.setOnPreOrNextMonthTapListener(new CalendarMonthNavigator(this));
        }

        pager = (ViewPager) view.findViewById(R.id.count_pager);
        pager.setAdapter(new CalendarPagerAdapter(calendarViews));
        pager.setCurrentItem(1);
        pager.addOnPageChangeListener(new PageScrollListener(this));

        titleText = (TextView) view.findViewById(R.id.title_tv);
        titleText.setText(String.format("%d年 %d月", year, month));

        preMonthButton = view.findViewById(R.id.pre_month_bt);
        nextMonthButton = view.findViewById(R.id.next_month_bt);
        preMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.pre_month_bt:
                slideToPrevMonth();
                break;
            case R.id.next_month_bt:
                slideToNextMonth();
                break;
        }
    }

    private void moveToPrevMonth() {
        month = prevMonth;
        year = prevYear;
        refreshTitleAndMonths();
    }

    private void moveToNextMonth() {
        month = nextMonth;
        year = nextYear;
        refreshTitleAndMonths();
    }


    public enum SlideDirection {NONE, LEFT, RIGHT}

    /**
     * null until PageScrollListener records a swipe, and NONE after every slide.
     */
    SlideDirection slideDirection;

    final void slideToPrevMonth() {
        // Cleared first so a later onPageScrollStateChanged(0) from the re-centred pager does not
        // slide a second time.
        slideDirection = SlideDirection.NONE;
        moveToPrevMonth();

        CalendarView preMonthCalendarView = (CalendarView) calendarViews.get(0);
        CalendarView currentCalendarView = (CalendarView) calendarViews.get(1);
        CalendarView nextMonthCalendarView = (CalendarView) calendarViews.get(2);

        // Example: showing month 5 with pages 4, 5 and 6. After moving to month 4, the view
        // showing 6 is rebuilt as month 3, and the list becomes 3, 4, 5. Month 1 wraps to month 12
        // of the year before.
        nextMonthCalendarView.setDate(prevYear, prevMonth, 1);
        calendarViews.set(0, nextMonthCalendarView);
        calendarViews.set(1, preMonthCalendarView);
        calendarViews.set(2, currentCalendarView);
        // A new adapter makes the pager lay out the reordered pages again, and setCurrentItem(1)
        // then shows the new centre month.
        pager.setAdapter(new CalendarPagerAdapter(calendarViews));
        pager.setCurrentItem(1);
    }

    final void slideToNextMonth() {
        slideDirection = SlideDirection.NONE;
        moveToNextMonth();

        CalendarView preMonthCalendarView = (CalendarView) calendarViews.get(0);
        CalendarView currentCalendarView = (CalendarView) calendarViews.get(1);
        CalendarView nextMonthCalendarView = (CalendarView) calendarViews.get(2);

        // The old previous-month view, now two months behind, is rebuilt as the month after the
        // new one and moved to page 2.
        preMonthCalendarView.setDate(nextYear, nextMonth, 1);
        calendarViews.set(0, currentCalendarView);
        calendarViews.set(1, nextMonthCalendarView);
        calendarViews.set(2, preMonthCalendarView);
        pager.setAdapter(new CalendarPagerAdapter(calendarViews));
        pager.setCurrentItem(1);
    }

    private void refreshTitleAndMonths() {
        prevMonth = month - 1;
        prevYear = year;
        if (prevMonth == 0) {
            prevMonth = 12;
            prevYear--;
        }
        nextMonth = month + 1;
        nextYear = year;
        if (nextMonth == 13) {
            nextMonth = 1;
            nextYear++;
        }

        if (titleText != null) {
            // Same wrap rules as CalendarView: month 1 gives month 12 of the year before, and
            // month 12 gives month 1 of the next year.
            titleText.setText(String.format("%d年%d月", year, month));
        }
    }

    public void setOnDateItemClickListener(DateItemClickListener clickListener) {
        this.dateItemClickListener = clickListener;
    }

    public interface DateItemClickListener {
        void onDateItemClick(String result);
    }

    /**
     * Called from CalendarView.setCenterCalendarTapDay; when no listener is set, the date is
     * dropped.
     */
    public void notifyDateItemClick(String result) {
        if (dateItemClickListener != null) {
            dateItemClickListener.onDateItemClick(result);
        }
    }

}
