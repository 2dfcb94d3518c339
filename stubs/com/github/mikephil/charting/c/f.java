// Stand-in for the chart library's x axis: label position, edge clipping and label step.
package com.github.mikephil.charting.c;

public class f extends a {
    public enum a_2 {TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE}

    public a_2 position = a_2.TOP;
    /** keep the first and last label inside the view */
    public boolean avoidClipping = false;
    /** draw every o-th label */
    public int o = 1;

    public void a(a_2 position) { this.position = position; }
    public void d(boolean enabled) { avoidClipping = enabled; }
}
