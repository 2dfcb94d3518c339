// Stand-in for the chart library's line data: x labels, data sets and value label style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineData {
    public final List<String> xVals;
    public final List<LineDataSet> sets;
    public int valueTextColor = Color.BLACK;
    /** value label text size in dp */
    public float valueTextSize = 8f;

    public LineData(List<String> xVals, List<LineDataSet> sets) {
        this.xVals = xVals;
        this.sets = sets;
    }

    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueTextSize(float size) { valueTextSize = size; }
}
