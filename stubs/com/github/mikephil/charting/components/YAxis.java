// Stand-in for the chart library's y axis: fixed minimum/maximum (NaN = from the data), label
// count and start at zero.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {LEFT, RIGHT}

    public float min = Float.NaN;
    public float max = Float.NaN;
    public int labelCount = 6;
    public boolean startAtZero = true;

    public void setAxisMinValue(float min) { this.min = min; }
    public void setAxisMaxValue(float max) { this.max = max; }
    public void setLabelCount(int count) { labelCount = Math.max(2, count); }
    public void setStartAtZero(boolean enabled) { startAtZero = enabled; }
}
