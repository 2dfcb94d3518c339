// Stand-in for the chart library's component base (names as the code calls them): enabled flag,
// label text size and text colour.
package com.github.mikephil.charting.c;

import android.graphics.Color;

public class b {
    public boolean enabled = true;
    /** label text size in dp, kept between 6 and 24 */
    public float textSize = 10f;
    public int textColor = Color.BLACK;

    public void a(float size) { textSize = Math.max(6f, Math.min(24f, size)); }
    public void b(int color) { textColor = color; }
    public void c(boolean enabled) { this.enabled = enabled; }
}
