// Stand-in for the chart library's axis base: grid lines, axis line and their colour.
package com.github.mikephil.charting.c;

import android.graphics.Color;

public class a extends b {
    public boolean gridLines = true;
    public boolean axisLine = true;
    /** colour of the grid lines and the axis line */
    public int lineColor = Color.GRAY;

    public void a(boolean enabled) { gridLines = enabled; }
    public void b(boolean enabled) { axisLine = enabled; }
    public void a(int color) { lineColor = color; }
}
