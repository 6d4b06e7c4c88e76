/*
 * Small replacement of MPAndroidChart (com.github.mikephil.charting, not served by any registry) for
 * this app: the base of the charts on x and y axes (bar,
 * line, scatter, combined): it lays out the plot between the axis labels, maps values to pixels
 * (every set against the left axis's range), draws grid, axis lines and labels, and draws bars,
 * lines and scatter shapes for its subclasses. Zooming and dragging are not offered; every such
 * chart of the app turns them off.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

/**
 * Fits the axes to the data in calcMinMax, sets the plot rectangle on each draw, then draws the
 * grid, the subclass's data through drawBars, drawLines or drawScatter, and the labels;
 * highlights, description and legend are not drawn here, unlike in the library.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    protected boolean mDrawBarShadow;
    protected boolean mHighlightFullBar;

    /** The plot area, between the labels. */
    private final RectF mContent = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /** A light grey background behind the plot area. */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** A grey full-height bar behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Whether a tap highlights a whole stacked bar; the app's bar charts take no taps. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    /** Half a bar of room at either end when bars are drawn. */
    protected float barHalfWidth() {
        return 0f;
    }

    @Override
    protected void calcMinMax() {
        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        if (Float.isNaN(xMin)) {
            xMin = 0f;
            xMax = 1f;
        }
        // Bars always get half a bar of room at either end here; the library adds it only after
        // setFitBars(true).
        mXAxis.calculate(xMin - barHalfWidth(), xMax + barHalfWidth());
        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        if (Float.isNaN(yMin)) {
            yMin = 0f;
            yMax = 1f;
        }
        // 10 % of room above and below the values.
        float space = (yMax - yMin) == 0f ? 1f : (yMax - yMin) * 0.1f;
        mAxisLeft.calculate(yMin - space, yMax + space);
        mAxisRight.calculate(yMin - space, yMax + space);
    }

    // ---------- the mapping of values to pixels ----------

    protected float px(float x) {
        float min = mXAxis.mAxisMinimum;
        float range = mXAxis.mAxisMaximum - min;
        return mContent.left + (range > 0 ? (x - min) / range : 0f) * mContent.width();
    }

    protected float py(float y) {
        float min = mAxisLeft.mAxisMinimum;
        float range = mAxisLeft.mAxisMaximum - min;
        float fraction = range > 0 ? (y - min) / range : 0f;
        return mContent.bottom - fraction * mContent.height();
    }

    private boolean labelsShown(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float labelWidth(YAxis axis) {
        if (!labelsShown(axis)) {
            return 0f;
        }
        Paint paint = labelPaint(axis, Paint.Align.LEFT);
        float width = 0f;
        for (float v : axis.getLabelValues()) {
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getAxisLabel(v, axis)));
        }
        return width + dp(5f);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float textHeight = dp(mAxisLeft.getTextSize());
        boolean yLabels = labelsShown(mAxisLeft) || labelsShown(mAxisRight);
        boolean xLabels = labelsShown(mXAxis);
        float xLabelHeight = xLabels ? dp(mXAxis.getTextSize()) + dp(6f) : 0f;
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(getPaddingLeft() + labelWidth(mAxisLeft),
                getPaddingTop() + (yLabels ? textHeight / 2 : 0f) + (xTop ? xLabelHeight : 0f),
                getWidth() - getPaddingRight() - labelWidth(mAxisRight),
                getHeight() - getPaddingBottom() - (yLabels ? textHeight / 2 : 0f) - (xTop ? 0f : xLabelHeight));

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawGridAndAxisLines(canvas);
        drawData(canvas);
        drawLabels(canvas, xTop);
    }

    private void drawGridAndAxisLines(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        // Grid, zero and axis lines share one fixed 1 dp width; the library's per-axis line widths
        // are not read.
        mPaint.setStrokeWidth(dp(1f));
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            mPaint.setColor(axis.getGridColor());
            if (axis.isDrawGridLinesEnabled()) {
                for (float v : axis.getLabelValues()) {
                    canvas.drawLine(mContent.left, py(v), mContent.right, py(v), mPaint);
                }
            }
            // The zero line takes the grid colour here, not the library's separate zero-line
            // colour.
            if (axis.isDrawZeroLineEnabled() && axis.mAxisMinimum <= 0f && axis.mAxisMaximum >= 0f) {
                canvas.drawLine(mContent.left, py(0f), mContent.right, py(0f), mPaint);
            }
            if (axis.isDrawAxisLineEnabled()) {
                mPaint.setColor(axis.getAxisLineColor());
                float x = axis == mAxisLeft ? mContent.left : mContent.right;
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            if (mXAxis.isDrawGridLinesEnabled()) {
                for (float v : mXAxis.getLabelValues()) {
                    canvas.drawLine(px(v), mContent.top, px(v), mContent.bottom, mPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(mXAxis.getAxisLineColor());
                float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top : mContent.bottom;
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
        }
    }

    private void drawLabels(Canvas canvas, boolean xTop) {
        if (labelsShown(mAxisLeft)) {
            Paint paint = labelPaint(mAxisLeft, Paint.Align.RIGHT);
            for (float v : mAxisLeft.getLabelValues()) {
                canvas.drawText(mAxisLeft.getValueFormatter().getAxisLabel(v, mAxisLeft),
                        mContent.left - dp(3f), py(v) + paint.getTextSize() / 3, paint);
            }
        }
        if (labelsShown(mAxisRight)) {
            Paint paint = labelPaint(mAxisRight, Paint.Align.LEFT);
            for (float v : mAxisRight.getLabelValues()) {
                canvas.drawText(mAxisRight.getValueFormatter().getAxisLabel(v, mAxisRight),
                        mContent.right + dp(3f), py(v) + paint.getTextSize() / 3, paint);
            }
        }
        if (labelsShown(mXAxis)) {
            Paint paint = labelPaint(mXAxis, Paint.Align.CENTER);
            float y = xTop ? mContent.top - dp(4f) : mContent.bottom + dp(4f) + paint.getTextSize();
            for (float v : mXAxis.getLabelValues()) {
                canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(v, mXAxis), px(v), y, paint);
            }
        }
    }

    protected abstract void drawData(Canvas canvas);

    // ---------- the renderers ----------

    protected void drawBars(Canvas canvas, BarData data) {
        if (data == null) {
            return;
        }
        float half = data.getBarWidth() / 2f;
        float base = py(Math.max(0f, mAxisLeft.mAxisMinimum));
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : data.getDataSets()) {
            // Bars ignore mPhaseX, so an x animation does not reveal them left to right as the
            // library does.
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = px(e.getX() - half);
                float right = px(e.getX() + half);
                if (mDrawBarShadow) {
                    // The shadow is a fixed translucent black, not the data set's bar shadow
                    // colour as in the library.
                    mPaint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mPaint);
                }
                float[] stack = e.getYVals();
                if (stack == null) {
                    mPaint.setColor(set.getColor(i));
                    canvas.drawRect(left, py(e.getY() * mPhaseY), right, base, mPaint);
                } else {
                    // Segments pile up in order from zero, negative ones included, whereas the
                    // library stacks negative parts below zero apart from the positive ones.
                    float sum = 0f;
                    for (int k = 0; k < stack.length; k++) {
                        mPaint.setColor(set.getColor(k));
                        canvas.drawRect(left, py((sum + stack[k]) * mPhaseY), right, py(sum * mPhaseY), mPaint);
                        sum += stack[k];
                    }
                }
                drawValue(canvas, set, e.getY(), (left + right) / 2, py(e.getY() * mPhaseY));
            }
        }
    }

    protected void drawLines(Canvas canvas, LineData data) {
        for (ILineDataSet set : data.getDataSets()) {
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(px(e.getX()), py(e.getY() * mPhaseY));
                } else {
                    line.lineTo(px(e.getX()), py(e.getY() * mPhaseY));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px(set.getEntryForIndex(count - 1).getX()), mContent.bottom);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), mContent.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);
            // A circle is drawn at every shown point, whereas the library skips them after
            // setDrawCircles(false).
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                float y = py(e.getY() * mPhaseY);
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, mPaint);
                }
                drawValue(canvas, set, e.getY(), x, y - dp(set.getCircleRadius()));
            }
        }
    }

    protected void drawScatter(Canvas canvas, ScatterData data) {
        if (data == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (IScatterDataSet set : data.getDataSets()) {
            float half = set.getScatterShapeSize() / 2f;
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                float y = py(e.getY() * mPhaseY);
                mPaint.setColor(set.getColor(i));
                // Every shape other than CIRCLE is drawn as a square, where the library also draws
                // triangles, crosses and chevrons.
                if (set.getScatterShape() == ScatterChart.ScatterShape.CIRCLE) {
                    canvas.drawCircle(x, y, half, mPaint);
                } else {
                    canvas.drawRect(x - half, y - half, x + half, y + half, mPaint);
                }
                drawValue(canvas, set, e.getY(), x, y - half);
            }
        }
    }
}
