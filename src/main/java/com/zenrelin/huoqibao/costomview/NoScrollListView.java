/*
 * ListView that measures itself as if its height were unbounded, so it lays out every row at full
 * height and leaves the scrolling to a parent.
 */
package com.zenrelin.huoqibao.costomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 很关键的技巧：修改内置模式滚动条可用的范围，原始的范围是listview能够占据的范围
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE shifted right by 2 is the largest size that fits the bits a
        // MeasureSpec keeps for size, since the top two bits hold the mode; AT_MOST lets the list
        // grow to fit all of its rows.
        int expandSpec=View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
