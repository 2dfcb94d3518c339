/*
 * Serves a fixed list of views to a ViewPager and uses each view itself as its page key;
 * SGMCalendar builds a new adapter after each reordering.
 */
package com.zenrelin.huoqibao.calendar.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CalendarPagerAdapter extends PagerAdapter {

    List views;

    public CalendarPagerAdapter(List views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) views.get(position);
        // A view can have only one parent, and destroyItem never detaches pages, so any earlier
        // attachment is dropped before adding.
        container.removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
