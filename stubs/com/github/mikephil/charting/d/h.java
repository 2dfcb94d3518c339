// Stand-in for the chart library's entry: one value at one x index.
package com.github.mikephil.charting.d;

public class h {
    public final float val;
    public final int xIndex;

    public h(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }
}
