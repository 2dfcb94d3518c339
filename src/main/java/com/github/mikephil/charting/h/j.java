package com.github.mikephil.charting.h;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

/**
 * Chart viewport: full chart size in c and d, content rectangle b inside it, and touch matrix a
 * with its scale and translation limits.
 */
public class j
{
    protected final Matrix a = new Matrix();

    protected RectF b = new RectF();

    protected float c = 0.0f;

    /** chart height (in pixels) */
    protected float d = 0.0f;

    /** minimum scale value on the y-axis */
    private float e = 1.0f;

    /** minimum scale value on the x-axis */
    private float f = 1.0f;

    /** contains the current scale factor of the x-axis */
    private float g = 1.0f;

    /** contains the current scale factor of the y-axis */
    private float h_2 = 1.0f;

    /** minimum offset (padding) on the x-axis */
    private float i = 0.f;

    /** minimum offset (padding) on the y-axis */
    private float j = 0.f;

    public void a(float width, float height)
    {
        this.d = height;
        this.c = width;

        // Only the first sizing, while b is still empty, fills b with the whole chart; later calls
        // keep offsets already set.
        if (this.b.width() <= 0 || this.b.height() <= 0)
            this.b.set(0f, 0f, width, height);
    }

    /**
     * Sets the offsets of the chart-content
     */
    public void a(float left, float top, float right, float bottom)
    {
        // right and bottom are distances from the chart edges: with c = 400 and right = 20,
        // b.right becomes 380. Call after a(width, height) so c and d are current.
        b.set(left, top, c - right, d - bottom);
    }

    public float a()
    {
        return b.left;
    }

    /**
     * Inverse of the right offset given to a(left, top, right, bottom).
     */
    public float b()
    {
        return c - b.right;
    }

    public float c()
    {
        return b.top;
    }

    public float d()
    {
        return d - b.bottom;
    }

    public float e()
    {
        return b.top;
    }

    public float f()
    {
        return b.left;
    }

    public float g()
    {
        return b.right;
    }

    public float h()
    {
        return b.bottom;
    }

    public float i()
    {
        return b.width();
    }

    public float j()
    {
        return b.height();
    }

    public RectF k()
    {
        // The live rectangle; changes made through it move the content area.
        return b;
    }

    public PointF l()
    {
        return new PointF(b.centerX(), b.centerY());
    }

    /**
     * @return Returns the ViewPort height of the full chart.
     */
    public float m()
    {
        return d;
    }

    /** Returns the ViewPort width of the full chart. */
    public float n()
    {
        return c;
    }

    /**
     * Works on a copy, so the current matrix a is left unchanged.
     */
    public Matrix b(float scaleX, float scaleY, float x, float y)
    {
        Matrix save = new Matrix();
        save.set(a);
        save.postScale(scaleX, scaleY, x, y);
        return save;
    }

    /**
     * Refreshes the view-port by applying the matrix transformation
     * onto the given matrix.
     *
     * @param newMatrix
     * @param chart
     * @return a matrix used for translating values / pinch zoom
     */
    public Matrix a(Matrix newMatrix, View chart, boolean redraw)
    {
        // Limits are applied to a before it is copied back, so the caller receives the clamped
        // values.
        a.set(newMatrix);
        a(a, b);
        if (redraw)
            chart.invalidate();
        newMatrix.set(a);
        return newMatrix;
    }

    /**
     * Limits the scale and translation of the given matrix values.
     *
     * @param newMatrix
     */
    public void a(Matrix newMatrix, RectF contentRect)
    {
        final float[] values = new float[9];
        newMatrix.getValues(values);

        final float transX = values[Matrix.MTRANS_X];
        final float scaleX = values[Matrix.MSCALE_X];

        final float transY = values[Matrix.MTRANS_Y];
        final float scaleY = values[Matrix.MSCALE_Y];

        // Scale never drops below its minimum; translation is then bounded by the scaled content
        // size plus padding. With width 300, scale 2 and padding 0, transX stays between -300 and
        // 0.
        this.g = Math.max(this.f, scaleX);
        this.h_2 = Math.max(this.e, scaleY);
        // A null rectangle counts as zero size, leaving translation free only within the padding.
        float width = contentRect != null ? contentRect.width() : 0;
        float height = contentRect != null ? contentRect.height() : 0;
        final float maxTransX = -width * (this.g - 1f) - i;
        final float newTransX = Math.min(Math.max(transX, maxTransX), i);

        final float maxTransY = height * (this.h_2 - 1f) + j;
        final float newTransY = Math.max(Math.min(transY, maxTransY), -j);

        values[Matrix.MTRANS_X] = newTransX;
        values[Matrix.MSCALE_X] = this.g;

        values[Matrix.MTRANS_Y] = newTransY;
        values[Matrix.MSCALE_Y] = this.h_2;

        newMatrix.setValues(values);
    }

    /** Sets the minimum scale factor for the x-axis */
    public void a(float xScale)
    {
        // The minimum scale is held at 1 or more, and the current matrix is re-clamped at once.
        if (xScale < 1)
            xScale = 1;

        this.f = xScale;

        a(a, b);
    }

    /**
     * @return a matrix that represents the current touch zoom
     */
    public Matrix o()
    {
        // Returns the live matrix, not a copy.
        return a;
    }

    public boolean d(float x)
    {
        return b.left <= x;
    }

    public boolean e(float x)
    {
        // Truncating to two decimals lets a point a hair past the right edge count as inside:
        // 380.004 becomes 380.0.
        x = (int) (x * 100) / 100.0f;
        return b.right >= x;
    }

    public boolean f(float y)
    {
        return b.top <= y;
    }

    public boolean g(float y)
    {
        y = (int) (y * 100) / 100.0f;
        return b.bottom >= y;
    }

    public boolean b(float x)
    {
        return d(x) && e(x);
    }

    public boolean c(float y)
    {
        return f(y) && g(y);
    }

    public boolean b(float x, float y)
    {
        return b(x) && c(y);
    }

    public float p()
    {
        return g;
    }

    public float q()
    {
        return h_2;
    }

    /**
     * Returns true if the chart is fully zoomed out on both axes.
     */
    public boolean r()
    {
        return t() && s();
    }

    public boolean s()
    {
        // True only when the current y scale is not above its minimum and that minimum is at most
        // 1.
        return !(h_2 > e) && !(e > 1f);
    }

    public boolean t()
    {
        return !(g > f) && !(f > 1f);
    }

    /**
     * Sets the minimum offset (padding) around the chart, defaults to 0.f
     */
    public void h(float offset)
    {
        // Stored in pixels as the x-axis padding; i(float) sets the y-axis one.
        this.i = Utils.convertDpToPixel(offset);
    }
    
    /**
     * Sets the minimum offset (padding) around the chart, defaults to 0.f
     */
    public void i(float offset)
    {
        this.j = Utils.convertDpToPixel(offset);
    }
    
    public boolean u()
    {
        // True when neither padding is positive.
        return this.i <= 0.f && this.j <= 0.f;
    }
}
