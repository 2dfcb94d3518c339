// Stand-in for the chart library's line data set: entries and how their line is drawn.
package com.github.mikephil.charting.d;

import android.graphics.Color;

import com.github.mikephil.charting.c.g;

import java.util.List;

public class j {
    public final List<h> entries;
    public final String label;
    public int color = Color.BLUE;
    public g.a_2 axis = g.a_2.LEFT;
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

    public j(List<h> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void d(int color) { this.color = color; }
    public void a(g.a_2 axis) { this.axis = axis; }
    public g.a_2 r() { return axis; }
    public void h(int color) { circleHoleColor = color; }
    public void a(boolean enabled) { drawValues = enabled; }
    public void d(float width) { lineWidth = width; }
    public void c(float size) { circleSize = size; }
    public void b(boolean enabled) { cubic = enabled; }
    public void b(float intensity) { cubicIntensity = intensity; }
    public void d(boolean enabled) { filled = enabled; }
    public void j(int alpha) { fillAlpha = alpha; }
    public void i(int color) { fillColor = color; }
    public void a(int color) { highlightColor = color; }
    public void c(boolean enabled) { circleHole = enabled; }
}
