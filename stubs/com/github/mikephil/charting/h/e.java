// Stand-in for the chart library's selection info: a value, its data set index and the data set.
package com.github.mikephil.charting.h;

public class e {
    public float a;
    public int b;
    public com.github.mikephil.charting.d.j c;
}
