// Stand-in for the chart library's component base: enabled flag, label text size and text colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {
    public boolean enabled = true;
    /** label text size in dp, kept between 6 and 24 */
    public float textSize = 10f;
    public int textColor = Color.BLACK;

    public void setTextSize(float size) { textSize = Math.max(6f, Math.min(24f, size)); }
    public void setTextColor(int color) { textColor = color; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
