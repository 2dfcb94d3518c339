// Stand-in for the chart library's line chart view: a display-only chart (no touch handling) laid
// out with the viewport utils/ViewPortHandler and the helpers in utils/Utils. It draws the y labels
// and horizontal grid lines, the x labels under the chart (whatever the x position), and each data
// set's line with the fill under it. Description, grid background, legend, circles and value
// labels are kept, not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class LineChart extends View {

    private final ViewPortHandler port = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private String description = "";
    /** kept only: the chart takes no touches and draws no grid background */
    private boolean highlightEnabled = true, touchEnabled = true, dragEnabled = true, scaleEnabled = true,
            drawGridBackground = true;
    private LineData data;
    /** gap between labels and content, in pixels */
    private float gap;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.init(getResources());
    }

    public void setDescription(String description) { this.description = description; }
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        port.setChartDimens(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub returns without drawing anything, unlike the library chart, which
        // draws its no-data text in that case.
        if (data == null) return;
        gap = Utils.convertDpToPixel(5f);
        paint.setStrokeWidth(Utils.convertDpToPixel(1f));
        float[] leftRange = range(axisLeft, AxisDependency.LEFT), rightRange = range(axisRight, AxisDependency.RIGHT);
        float leftStep = step(axisLeft, leftRange), rightStep = step(axisRight, rightRange);
        float[] leftValues = labels(leftRange, leftStep), rightValues = labels(rightRange, rightStep);
        String[] xs = Utils.convertStrings(data.xVals);
        textSize(xAxis.textSize);
        float xHeight = xAxis.enabled ? Utils.calcTextHeight(paint, "0") + gap : 0;
        port.restrainViewPort(width(axisLeft, leftValues, leftStep) + gap, gap,
                width(axisRight, rightValues, rightStep) + gap, xHeight + gap);
        if (port.contentWidth() <= 0 || port.contentHeight() <= 0) return;

        drawYAxis(canvas, axisLeft, leftRange, leftStep, leftValues, true);
        drawYAxis(canvas, axisRight, rightRange, rightStep, rightValues, false);
        drawXAxis(canvas, xs);
        canvas.save();
        canvas.clipRect(port.getContentRect());
        for (LineDataSet set : data.sets) {
            drawSet(canvas, set, set.getAxisDependency() == AxisDependency.LEFT ? leftRange : rightRange, xs.length);
        }
        canvas.restore();
    }

    /** {min, max}: the axis' fixed values, else the values of its side's data (all data if none). */
    private float[] range(YAxis axis, AxisDependency side) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int pass = 0; pass < 2 && min > max; pass++) {
            for (LineDataSet set : data.sets) {
                if (pass == 0 && set.getAxisDependency() != side) continue;
                for (Entry e : set.entries) {
                    min = Math.min(min, e.val);
                    max = Math.max(max, e.val);
                }
            }
        }
        // The range is exactly the data's extremes here (widened only by the fixed values and
        // start at zero), whereas the library's y axis by default adds a percentage of space above
        // the top value and below the bottom one.
        if (min > max) { min = 0; max = 1; }
        if (!Float.isNaN(axis.min)) min = axis.min;
        if (!Float.isNaN(axis.max)) max = axis.max;
        if (axis.startAtZero) { min = Math.min(min, 0); max = Math.max(max, 0); }
        if (max <= min) max = min + 1;
        return new float[]{min, max};
    }

    private float step(YAxis axis, float[] range) {
        return Utils.roundToNextSignificant((range[1] - range[0]) / axis.labelCount);
    }

    /** Multiples of the step from min to max. */
    private float[] labels(float[] range, float step) {
        if (!(step > 0)) return new float[0];
        float first = (float) Math.ceil(range[0] / step - 0.001f) * step;
        float[] values = new float[Math.max(0, (int) Math.floor((range[1] - first) / step + 0.001f) + 1)];
        for (int k = 0; k < values.length; k++) values[k] = first + k * step;
        return values;
    }

    private String label(float value, float step) {
        return String.format(Locale.US, "%." + Math.max(0, Utils.getDecimals(step)) + "f", value);
    }

    /** Width of the axis' widest label, 0 when the axis is off. */
    private float width(YAxis axis, float[] values, float step) {
        if (!axis.enabled) return 0;
        textSize(axis.textSize);
        int w = 0;
        for (float v : values) w = Math.max(w, Utils.calcTextWidth(paint, label(v, step)));
        return w + gap;
    }

    private void textSize(float dp) {
        paint.setTextSize(Utils.convertDpToPixel(dp));
    }

    private float xPos(int index, int count) {
        return port.contentLeft() + index * port.contentWidth() / Math.max(1, count - 1);
    }

    private float yPos(float value, float[] range) {
        return port.contentBottom() - (value - range[0]) / (range[1] - range[0]) * port.contentHeight();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, float step, float[] values, boolean left) {
        if (!axis.enabled) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        textSize(axis.textSize);
        float half = Utils.calcTextHeight(paint, "0") / 2f;
        for (float v : values) {
            float y = yPos(v, range);
            if (!port.isInBoundsY(y)) continue;
            paint.setColor(axis.lineColor);
            if (axis.gridLines) canvas.drawLine(port.contentLeft(), y, port.contentRight(), y, paint);
            paint.setColor(axis.textColor);
            canvas.drawText(label(v, step), left ? port.contentLeft() - gap : port.contentRight() + gap, y + half,
                    paint);
        }
        paint.setColor(axis.lineColor);
        float x = left ? port.contentLeft() : port.contentRight();
        if (axis.axisLine) canvas.drawLine(x, port.contentTop(), x, port.contentBottom(), paint);
    }

    private void drawXAxis(Canvas canvas, String[] xs) {
        if (!xAxis.enabled) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        textSize(xAxis.textSize);
        float height = Utils.calcTextHeight(paint, "0");
        // The step is only the mAxisLabelModulus field as set (1 unless changed), so labels are
        // never skipped to avoid overlap. The library's x axis renderer instead computes the
        // modulus from the label widths and the content width.
        for (int k = 0; k < xs.length; k += Math.max(1, xAxis.mAxisLabelModulus)) {
            float x = xPos(k, xs.length);
            if (!port.isInBoundsX(x)) continue;
            paint.setColor(xAxis.lineColor);
            if (xAxis.gridLines) canvas.drawLine(x, port.contentTop(), x, port.contentBottom(), paint);
            float half = Utils.calcTextWidth(paint, xs[k]) / 2f;
            float tx = xAxis.avoidClipping ? Math.max(half, Math.min(getWidth() - half, x)) : x;
            paint.setColor(xAxis.textColor);
            canvas.drawText(xs[k], tx, port.contentBottom() + gap + height, paint);
        }
        paint.setColor(xAxis.lineColor);
        if (xAxis.axisLine) canvas.drawLine(port.contentLeft(), port.contentBottom(), port.contentRight(),
                port.contentBottom(), paint);
    }

    private void drawSet(Canvas canvas, LineDataSet set, float[] range, int xCount) {
        int n = set.entries.size();
        if (n == 0) return;
        float[] xs = new float[n], ys = new float[n];
        for (int k = 0; k < n; k++) {
            xs[k] = xPos(set.entries.get(k).xIndex, xCount);
            ys[k] = yPos(set.entries.get(k).val, range);
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        float in = set.cubicIntensity;
        for (int k = 1; k < n; k++) {
            int p = Math.max(0, k - 2), q = Math.min(n - 1, k + 1);
            if (set.cubic) {
                path.cubicTo(xs[k - 1] + (xs[k] - xs[p]) * in, ys[k - 1] + (ys[k] - ys[p]) * in,
                        xs[k] - (xs[q] - xs[k - 1]) * in, ys[k] - (ys[q] - ys[k - 1]) * in, xs[k], ys[k]);
            } else {
                path.lineTo(xs[k], ys[k]);
            }
        }
        if (set.filled) {
            Path fill = new Path(path);
            fill.lineTo(xs[n - 1], port.contentBottom());
            fill.lineTo(xs[0], port.contentBottom());
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.fillColor);
            paint.setAlpha(set.fillAlpha);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.color);
        paint.setStrokeWidth(Utils.convertDpToPixel(set.lineWidth));
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }
}
