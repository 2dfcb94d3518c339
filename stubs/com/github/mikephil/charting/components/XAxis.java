// Stand-in for the chart library's x axis: label position, edge clipping and label step.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE}

    public XAxisPosition position = XAxisPosition.TOP;
    /** keep the first and last label inside the view */
    public boolean avoidClipping = false;
    /** draw every mAxisLabelModulus-th label */
    public int mAxisLabelModulus = 1;

    public void setPosition(XAxisPosition position) { this.position = position; }
    public void setAvoidFirstLastClipping(boolean enabled) { avoidClipping = enabled; }
}
