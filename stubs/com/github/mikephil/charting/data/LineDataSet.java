// Stand-in for the chart library's line data set: entries and how their line is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet {
    public final List<Entry> entries;
    public final String label;
    public int color = Color.BLUE;
    public YAxis.AxisDependency axis = YAxis.AxisDependency.LEFT;
    public int circleHoleColor = Color.WHITE;
    public boolean drawValues = true;
    /** line width and circle radius in dp */
    public float lineWidth = 1f;
    public float circleSize = 4f;
    public boolean cubic = false;
    public float cubicIntensity = 0.2f;
    public boolean filled = false;
    public int fillAlpha = 128;
    public int fillColor = Color.BLUE;
    /** highlight colour, circles and value labels are kept only: the chart does not draw them */
    public int highlightColor = Color.GRAY;
    public boolean circleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) { this.color = color; }
    public void setAxisDependency(YAxis.AxisDependency axis) { this.axis = axis; }
    public YAxis.AxisDependency getAxisDependency() { return axis; }
    public void setCircleColorHole(int color) { circleHoleColor = color; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    /**
     * Stores the width as given, whereas the library clamps it to between 0.2 and 10 and converts
     * it to pixels at once.
     */
    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleSize(float size) { circleSize = size; }
    public void setDrawCubic(boolean enabled) { cubic = enabled; }
    /**
     * Stores any value, whereas the library clamps the intensity to between 0.05 and 1.
     */
    public void setCubicIntensity(float intensity) { cubicIntensity = intensity; }
    public void setDrawFilled(boolean enabled) { filled = enabled; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    public void setFillColor(int color) { fillColor = color; }
    public void setHighLightColor(int color) { highlightColor = color; }
    public void setDrawCircleHole(boolean enabled) { circleHole = enabled; }
}
