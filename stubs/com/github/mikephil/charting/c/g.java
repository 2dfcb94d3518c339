// Stand-in for the chart library's y axis: fixed minimum/maximum (NaN = from the data), label
// count and start at zero.
package com.github.mikephil.charting.c;

public class g extends a {
    public enum a_2 {LEFT, RIGHT}

    public float min = Float.NaN;
    public float max = Float.NaN;
    public int labelCount = 6;
    public boolean startAtZero = true;

    public void b(float min) { this.min = min; }
    public void c(float max) { this.max = max; }
    public void c(int count) { labelCount = Math.max(2, count); }
    public void d(boolean enabled) { startAtZero = enabled; }
}
