/*
 * Works with SGMCalendar, whose shown month is always on page 1 of three: landing on page 0 means
 * the previous month, and landing on page 2 means the next.
 */
package com.zenrelin.huoqibao.calendar.view;

import android.support.v4.view.ViewPager;

/**
 * Turns a swipe onto page 0 or 2 into a month change once onPageScrollStateChanged gets state 0.
 */
class PageScrollListener implements ViewPager.OnPageChangeListener {
    final SGMCalendar sgmCalendar;

    PageScrollListener(SGMCalendar sgmCalendar) {
        this.sgmCalendar = sgmCalendar;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 1 leaves slideDirection untouched. Before any selection it is null, so the pager
        // settling then changes nothing.
        if (position == 0) {
            sgmCalendar.slideDirection = SGMCalendar.SlideDirection.RIGHT;
        }
        if (position == 2) {
            sgmCalendar.slideDirection = SGMCalendar.SlideDirection.LEFT;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Acting only in the idle state means the adapter is replaced after the swipe has settled,
        // not while it is still scrolling.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (sgmCalendar.slideDirection == SGMCalendar.SlideDirection.RIGHT) {
                sgmCalendar.slideToPrevMonth();
            } else if (sgmCalendar.slideDirection == SGMCalendar.SlideDirection.LEFT) {
                sgmCalendar.slideToNextMonth();
            }
        }
    }
}
