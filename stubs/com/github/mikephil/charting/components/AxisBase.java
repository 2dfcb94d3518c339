// Stand-in for the chart library's axis base: grid lines, axis line and their colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class AxisBase extends ComponentBase {
    public boolean gridLines = true;
    public boolean axisLine = true;
    /** colour of the grid lines and the axis line */
    public int lineColor = Color.GRAY;

    public void setDrawGridLines(boolean enabled) { gridLines = enabled; }
    public void setDrawAxisLine(boolean enabled) { axisLine = enabled; }
    public void setAxisLineColor(int color) { lineColor = color; }
}
