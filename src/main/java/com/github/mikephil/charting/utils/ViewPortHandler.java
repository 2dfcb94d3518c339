package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

/**
 * Chart viewport: full chart size in mChartWidth and mChartHeight, content rectangle mContentRect
 * inside it, and touch matrix mMatrixTouch with its scale and translation limits.
 */
public class ViewPortHandler
{
    protected final Matrix mMatrixTouch = new Matrix();

    protected RectF mContentRect = new RectF();

    protected float mChartWidth = 0.0f;

    /** chart height (in pixels) */
    protected float mChartHeight = 0.0f;

    /** minimum scale value on the y-axis */
    private float mMinScaleY = 1.0f;

    /** minimum scale value on the x-axis */
    private float mMinScaleX = 1.0f;

    /** contains the current scale factor of the x-axis */
    private float mScaleX = 1.0f;

    /** contains the current scale factor of the y-axis */
    private float mScaleY = 1.0f;

    /** minimum offset (padding) on the x-axis */
    private float mTransOffsetX = 0.f;

    /** minimum offset (padding) on the y-axis */
    private float mTransOffsetY = 0.f;

    public void setChartDimens(float width, float height)
    {
        this.mChartHeight = height;
        this.mChartWidth = width;

        // Only the first sizing, while mContentRect is still empty, fills mContentRect with the
        // whole chart; later calls keep offsets already set.
        if (this.mContentRect.width() <= 0 || this.mContentRect.height() <= 0)
            this.mContentRect.set(0f, 0f, width, height);
    }

    /**
     * Sets the offsets of the chart-content
     */
    public void restrainViewPort(float left, float top, float right, float bottom)
    {
        // right and bottom are distances from the chart edges: with mChartWidth = 400 and
        // right = 20, mContentRect.right becomes 380. Call after setChartDimens(width, height) so
        // mChartWidth and mChartHeight are current.
        mContentRect.set(left, top, mChartWidth - right, mChartHeight - bottom);
    }

    public float offsetLeft()
    {
        return mContentRect.left;
    }

    /**
     * Inverse of the right offset given to restrainViewPort(left, top, right, bottom).
     */
    public float offsetRight()
    {
        return mChartWidth - mContentRect.right;
    }

    public float offsetTop()
    {
        return mContentRect.top;
    }

    public float offsetBottom()
    {
        return mChartHeight - mContentRect.bottom;
    }

    public float contentTop()
    {
        return mContentRect.top;
    }

    public float contentLeft()
    {
        return mContentRect.left;
    }

    public float contentRight()
    {
        return mContentRect.right;
    }

    public float contentBottom()
    {
        return mContentRect.bottom;
    }

    public float contentWidth()
    {
        return mContentRect.width();
    }

    public float contentHeight()
    {
        return mContentRect.height();
    }

    public RectF getContentRect()
    {
        // The live rectangle; changes made through it move the content area.
        return mContentRect;
    }

    public PointF getContentCenter()
    {
        return new PointF(mContentRect.centerX(), mContentRect.centerY());
    }

    /**
     * @return Returns the ViewPort height of the full chart.
     */
    public float getChartHeight()
    {
        return mChartHeight;
    }

    /** Returns the ViewPort width of the full chart. */
    public float getChartWidth()
    {
        return mChartWidth;
    }

    /**
     * Works on a copy, so the current matrix mMatrixTouch is left unchanged.
     */
    public Matrix zoom(float scaleX, float scaleY, float x, float y)
    {
        Matrix save = new Matrix();
        save.set(mMatrixTouch);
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
    public Matrix refresh(Matrix newMatrix, View chart, boolean redraw)
    {
        // Limits are applied to mMatrixTouch before it is copied back, so the caller receives the
        // clamped values.
        mMatrixTouch.set(newMatrix);
        limitTransAndScale(mMatrixTouch, mContentRect);
        if (redraw)
            chart.invalidate();
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }

    /**
     * Limits the scale and translation of the given matrix values.
     *
     * @param newMatrix
     */
    public void limitTransAndScale(Matrix newMatrix, RectF contentRect)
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
        this.mScaleX = Math.max(this.mMinScaleX, scaleX);
        this.mScaleY = Math.max(this.mMinScaleY, scaleY);
        // A null rectangle counts as zero size, leaving translation free only within the padding.
        float width = contentRect != null ? contentRect.width() : 0;
        float height = contentRect != null ? contentRect.height() : 0;
        final float maxTransX = -width * (this.mScaleX - 1f) - mTransOffsetX;
        final float newTransX = Math.min(Math.max(transX, maxTransX), mTransOffsetX);

        final float maxTransY = height * (this.mScaleY - 1f) + mTransOffsetY;
        final float newTransY = Math.max(Math.min(transY, maxTransY), -mTransOffsetY);

        values[Matrix.MTRANS_X] = newTransX;
        values[Matrix.MSCALE_X] = this.mScaleX;

        values[Matrix.MTRANS_Y] = newTransY;
        values[Matrix.MSCALE_Y] = this.mScaleY;

        newMatrix.setValues(values);
    }

    /** Sets the minimum scale factor for the x-axis */
    public void setMinimumScaleX(float xScale)
    {
        // The minimum scale is held at 1 or more, and the current matrix is re-clamped at once.
        if (xScale < 1)
            xScale = 1;

        this.mMinScaleX = xScale;

        limitTransAndScale(mMatrixTouch, mContentRect);
    }

    /**
     * @return a matrix that represents the current touch zoom
     */
    public Matrix getMatrixTouch()
    {
        // Returns the live matrix, not a copy.
        return mMatrixTouch;
    }

    public boolean isInBoundsLeft(float x)
    {
        return mContentRect.left <= x;
    }

    public boolean isInBoundsRight(float x)
    {
        // Truncating to two decimals lets a point a hair past the right edge count as inside:
        // 380.004 becomes 380.0.
        x = (int) (x * 100) / 100.0f;
        return mContentRect.right >= x;
    }

    public boolean isInBoundsTop(float y)
    {
        return mContentRect.top <= y;
    }

    public boolean isInBoundsBottom(float y)
    {
        y = (int) (y * 100) / 100.0f;
        return mContentRect.bottom >= y;
    }

    public boolean isInBoundsX(float x)
    {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }

    public boolean isInBoundsY(float y)
    {
        return isInBoundsTop(y) && isInBoundsBottom(y);
    }

    public boolean isInBounds(float x, float y)
    {
        return isInBoundsX(x) && isInBoundsY(y);
    }

    public float getScaleX()
    {
        return mScaleX;
    }

    public float getScaleY()
    {
        return mScaleY;
    }

    /**
     * Returns true if the chart is fully zoomed out on both axes.
     */
    public boolean isFullyZoomedOut()
    {
        return isFullyZoomedOutX() && isFullyZoomedOutY();
    }

    public boolean isFullyZoomedOutY()
    {
        // True only when the current y scale is not above its minimum and that minimum is at most
        // 1.
        return !(mScaleY > mMinScaleY) && !(mMinScaleY > 1f);
    }

    public boolean isFullyZoomedOutX()
    {
        return !(mScaleX > mMinScaleX) && !(mMinScaleX > 1f);
    }

    /**
     * Sets the minimum offset (padding) around the chart, defaults to 0.f
     */
    public void setDragOffsetX(float offset)
    {
        // Stored in pixels as the x-axis padding; setDragOffsetY(float) sets the y-axis one.
        this.mTransOffsetX = Utils.convertDpToPixel(offset);
    }
    
    /**
     * Sets the minimum offset (padding) around the chart, defaults to 0.f
     */
    public void setDragOffsetY(float offset)
    {
        this.mTransOffsetY = Utils.convertDpToPixel(offset);
    }
    
    public boolean hasNoDragOffset()
    {
        // True when neither padding is positive.
        return this.mTransOffsetX <= 0.f && this.mTransOffsetY <= 0.f;
    }
}
