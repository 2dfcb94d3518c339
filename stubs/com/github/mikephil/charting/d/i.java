// Stand-in for the chart library's line data: x labels, data sets and value label style.
package com.github.mikephil.charting.d;

import android.graphics.Color;

import java.util.List;

public class i {
    public final List<String> xVals;
    public final List<j> sets;
    public int valueTextColor = Color.BLACK;
    /** value label text size in dp */
    public float valueTextSize = 8f;

    public i(List<String> xVals, List<j> sets) {
        this.xVals = xVals;
        this.sets = sets;
    }

    public void b(int color) { valueTextColor = color; }
    public void a(float size) { valueTextSize = size; }
}
