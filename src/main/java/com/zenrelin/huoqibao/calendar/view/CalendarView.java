/*
 * Draws one month as a grid of square cells: grey days from the end of the previous month, then
 * the month's own days, then grey next-month days filling out the last week. setDate stores the
 * month, works out its neighbours and rebuilds the grid. Cell listeners call back into this view
 * or its MonthTapListener, and a chosen day is sent as a year-month-day string to the owning
 * SGMCalendar.
 */
package com.zenrelin.huoqibao.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;

import java.util.Calendar;

public class CalendarView extends RelativeLayout {

    private RelativeLayout gridLayout;

    private Calendar calendar = Calendar.getInstance();
    /**
     * month runs from 1 to 12. today is the current day of the month, read once at construction.
     * tapDay is the day whose cell holds the selection.
     */
    private int year, month, tapDay, today;
    private int prevMonth, prevYear, nextMonth, nextYear;
    private SGMCalendar sgmCalendar = null;
    /**
     * Read directly by the previous- and next-month cell listeners; when it is null, taps on those
     * cells do nothing.
     */
    public MonthTapListener monthTapListener;

    private int cellWidth;

    private LayoutInflater inflater;

    /**
     * 初始化控件
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.calendar_view, this);

        gridLayout = (RelativeLayout) view.findViewById(R.id.calendar_layout);
        today = CalendarDateUtils.getCurrentDay();

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        // Seven equal columns span the screen width: 1080 px gives 154 px cells, and integer
        // division leaves 2 px unused. Rows use the same size, so cells are square.
        cellWidth = metrics.widthPixels / 7;
    }

    /**
     * 计算前后月的年份与月份
     */
    private void computePrevNextMonth() {
        prevMonth = month - 1;
        prevYear = year;
        // Month 1 wraps to month 12 of the year before; below, month 12 wraps to month 1 of the
        // next year.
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
    }

    /**
     * 创建日历格子
     */
    private void buildDayGrid() {
        gridLayout.removeAllViewsInLayout();
        int lastCount = CalendarDateUtils.getDaysOfMonth(prevYear, prevMonth);
        int currentCount = CalendarDateUtils.getDaysOfMonth(year, month);
        int positionOffset = CalendarDateUtils.getWeekdayOfFirstDay(year, month);

        for (int i = 0; i < positionOffset; i++) {
            // Counts back from the previous month's last day: with 31 days and an offset of 3, the
            // cells show 29, 30 and 31.
            int num = lastCount - (positionOffset - i - 1);
            RelativeLayout dayItem = (RelativeLayout) inflater.inflate(
                    R.layout.item_calendar, null);
            TextView numText = (TextView) dayItem.findViewById(R.id.num_tv);
            LayoutParams params = new LayoutParams(cellWidth, cellWidth);
            // Cell index i sits at row i / 7 and column i % 7; for example, index 9 lands in row
            // 1, column 2.
            params.leftMargin = (i % 7) * cellWidth;
            params.topMargin = (i / 7) * cellWidth;
            gridLayout.addView(dayItem, params);
            numText.setText(num + "");
            numText.setTextColor(Color.GRAY);
            dayItem.setOnClickListener(new PreviousMonthDayClickListener(this));
            // 标记今天
            if (today == num && prevMonth == CalendarDateUtils.getCurrentMonth() && prevYear == CalendarDateUtils.getCurrentYear()) {
                // Shown only when the day number, the previous month and its year all match the
                // current date, because day numbers repeat across months.
                dayItem.findViewById(R.id.num_tv_bottom_line).setVisibility(VISIBLE);
            }
        }

        for (int i = positionOffset; i < currentCount + positionOffset; i++) {
            // 当前日期信息
            int currentDay = i - positionOffset + 1;
            RelativeLayout currentDayItem = (RelativeLayout) inflater
                    .inflate(R.layout.item_calendar, null);
            // The day number as tag lets setCenterCalendarTapDay and resetTappedDayColor find this
            // cell with findViewWithTag; grey cells carry no tag, so they never match.
            currentDayItem.setTag(Integer.valueOf(currentDay));
            TextView numText = (TextView) currentDayItem
                    .findViewById(R.id.num_tv);
            LayoutParams params = new LayoutParams(cellWidth, cellWidth);
            params.leftMargin = (i % 7) * cellWidth;
            params.topMargin = (i / 7) * cellWidth;
            gridLayout.addView(currentDayItem, params);
            numText.setText(currentDay + "");

            // 不可选的日期设置为灰色
            calendar.set(year, month - 1, currentDay);
            // Calendar months are 0-based, hence month - 1 above; getTime makes the Calendar
            // compute its time from the fields just set before AppStore.isBookable reads it.
            calendar.getTime();
            if (AppStore.isBookable(calendar)) {
                currentDayItem.setOnClickListener(new DaySelectClickListener(this));
            } else {
                numText.setTextColor(getResources().getColor(R.color.edit_text_hint));
            }
            // 标记今天
            if (today == currentDay && month == CalendarDateUtils.getCurrentMonth() && year == CalendarDateUtils.getCurrentYear()) {

                currentDayItem.findViewById(R.id.num_tv_bottom_line)
                        .setVisibility(VISIBLE);
            }
        }

        // Rounds the used cells up to a full week: 33 cells round to 35, giving 2 next-month days,
        // while 35 cells give 0.
        int cellCount = currentCount + positionOffset;
        // 计算月底到本周结束需补齐的天数
        int nextMonthSize = ((cellCount + 6) / 7) * 7 - cellCount;
        for (int i = currentCount + positionOffset; i < currentCount
                + positionOffset + nextMonthSize; i++) {
            // 下月日期
            int num = i - (currentCount + positionOffset) + 1;
            RelativeLayout nextMonthItem = (RelativeLayout) inflater.inflate(
                    R.layout.item_calendar, null);
            TextView numText = (TextView) nextMonthItem
                    .findViewById(R.id.num_tv);
            LayoutParams params = new LayoutParams(cellWidth, cellWidth);
            params.leftMargin = (i % 7) * cellWidth;
            params.topMargin = (i / 7) * cellWidth;
            gridLayout.addView(nextMonthItem, params);
            numText.setText(num + "");
            numText.setTextColor(Color.GRAY);
            // Grey next-month cells turn the calendar forward through monthTapListener rather than
            // selecting a day.
            nextMonthItem.setOnClickListener(new NextMonthDayClickListener(this));
            // 标记今天
            if (today == num && nextMonth == CalendarDateUtils.getCurrentMonth()
                    && nextYear == CalendarDateUtils.getCurrentYear()) {

                nextMonthItem.findViewById(R.id.num_tv_bottom_line)
                        .setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置中心格子的选中日期
     */
    public void setCenterCalendarTapDay(int day) {
        // day must be a day of the displayed month, because only those cells carry a tag that
        // findViewWithTag can locate.
        tapDay = day;
        RelativeLayout currentDayItem = (RelativeLayout) gridLayout
                .findViewWithTag(tapDay);
        TextView numText = (TextView) currentDayItem
                .findViewById(R.id.num_tv);
        // Month and day are not zero-padded: month 3 and day 5 give year-3-5.
        String dateStr = year + "-" + month + "-" + day;
        if (sgmCalendar != null) {
            sgmCalendar.notifyDateItemClick(dateStr);
        }
    }

    /**
     * 恢复上次选中格子的文字颜色
     */
    public void resetTappedDayColor() {
        // Uses tapDay from before the new tap, so DaySelectClickListener must call this before
        // setCenterCalendarTapDay overwrites it.
        RelativeLayout currentDayItem = (RelativeLayout) gridLayout
                .findViewWithTag(tapDay);
        TextView numText = (TextView) currentDayItem
                .findViewById(R.id.num_tv);
        numText.setTextColor(Color.BLACK);
        int num = Integer.parseInt(numText.getText().toString());
        if (today == num && month == CalendarDateUtils.getCurrentMonth()
                && year == CalendarDateUtils.getCurrentYear()) {
        }
    }

    public void setDate(int year, int month, int tapDay) {
        this.year = year;
        this.month = month;
        this.tapDay = tapDay;
        // The neighbouring months must be known before the grid is built, because the grid needs
        // the previous month's length and checks both neighbours for today's mark.
        computePrevNextMonth();
        buildDayGrid();
    }

    /**
     * 前后月日期点击的监听器
     */
    public interface MonthTapListener {
        void onPreviousMonthTap(int day);

        void onNextMonthTap(int day);
    }

    public MonthTapListener getOnPreOrNextMonthTapListener() {
        return monthTapListener;
    }

    public void setOnPreOrNextMonthTapListener(
            MonthTapListener onPreOrNextMonthTapListener) {
        monthTapListener = onPreOrNextMonthTapListener;
    }

    /**
     * Back-reference used to report a selected date; without it, a tap highlights the day but
     * reports nothing.
     */
    public void setSGMCalendar(SGMCalendar sgmCalendar) {
        this.sgmCalendar = sgmCalendar;
    }

}
