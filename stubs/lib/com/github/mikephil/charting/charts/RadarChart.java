/*
 * Small replacement of MPAndroidChart (com.github.mikephil.charting, not served by any registry) for
 * this app: a radar (spider) chart: one spoke per entry, a web
 * of spokes and of rings at the value axis's label values, each data set as a polygon (filled when
 * asked), and a tap highlights the nearest spoke's values.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Fits the value axis to the data, with its low end at most 0 and a range of 0 to 1 when there is
 * no data. It then draws the spokes, rings at the axis label values, and each set's closed polygon
 * (fill, then outline), values and highlights, and last the labels. Every point's distance is its
 * value's share of the axis range times the outer radius, and its angle follows from the rotation
 * angle and the spoke count, both scaled by the animation phases.
 */
public class RadarChart extends PieRadarChartBase<RadarData> {

    private final YAxis mYAxis = new YAxis();
    /** Line widths in dp. */
    private float mWebLineWidth = 2.5f;
    private float mWebLineWidthInner = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public float getWebLineWidth() {
        return mWebLineWidth;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public float getWebLineWidthInner() {
        return mWebLineWidthInner;
    }

    public void setWebLineWidthInner(float width) {
        mWebLineWidthInner = width;
    }

    public int getWebColor() {
        return mWebColor;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public int getWebColorInner() {
        return mWebColorInner;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public int getWebAlpha() {
        return mWebAlpha;
    }

    /** 0 to 255, for spokes and rings. */
    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    @Override
    protected void calcMinMax() {
        float min = mData.getYMin();
        float max = mData.getYMax();
        if (Float.isNaN(min)) {
            min = 0f;
            max = 1f;
        }
        mYAxis.calculate(Math.min(0f, min), max);
    }

    private int spokes() {
        int spokes = 0;
        for (IRadarDataSet set : mData.getDataSets()) {
            spokes = Math.max(spokes, set.getEntryCount());
        }
        return spokes;
    }

    private float angle(int spoke, int spokes) {
        return getRotationAngle() + spoke * 360f / spokes * mPhaseX;
    }

    private float outerRadius() {
        boolean labels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        return radius(labels ? dp(mXAxis.getTextSize()) * 2.5f : dp(2f));
    }

    /** The distance from the centre of a value on the value axis. */
    private float distance(float value) {
        float range = mYAxis.mAxisMaximum - mYAxis.mAxisMinimum;
        return range > 0 ? (value - mYAxis.mAxisMinimum) / range * outerRadius() : 0f;
    }

    private float pointX(float r, float angle) {
        return centerX() + r * (float) Math.cos(Math.toRadians(angle));
    }

    private float pointY(float r, float angle) {
        return centerY() + r * (float) Math.sin(Math.toRadians(angle));
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int spokes = spokes();
        if (spokes == 0) {
            return;
        }
        float outer = outerRadius();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        for (int i = 0; i < spokes; i++) {
            canvas.drawLine(centerX(), centerY(), pointX(outer, angle(i, spokes)), pointY(outer, angle(i, spokes)), mPaint);
        }
        mPaint.setStrokeWidth(dp(mWebLineWidthInner));
        mPaint.setColor(mWebColorInner);
        mPaint.setAlpha(mWebAlpha);
        List<Float> levels = mYAxis.getLabelValues();
        for (float level : levels) {
            float r = distance(level);
            if (r <= 0f) {
                continue;
            }
            for (int i = 0; i < spokes; i++) {
                canvas.drawLine(pointX(r, angle(i, spokes)), pointY(r, angle(i, spokes)),
                        pointX(r, angle(i + 1, spokes)), pointY(r, angle(i + 1, spokes)), mPaint);
            }
        }

        List<IRadarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IRadarDataSet set = sets.get(s);
            Path polygon = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float r = distance(set.getEntryForIndex(i).getY()) * mPhaseY;
                float x = pointX(r, angle(i, spokes));
                float y = pointY(r, angle(i, spokes));
                if (i == 0) {
                    polygon.moveTo(x, y);
                } else {
                    polygon.lineTo(x, y);
                }
            }
            polygon.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(polygon, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(polygon, mPaint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float r = distance(set.getEntryForIndex(i).getY()) * mPhaseY;
                drawValue(canvas, set, set.getEntryForIndex(i).getY(), pointX(r, angle(i, spokes)), pointY(r, angle(i, spokes)));
            }
            drawHighlight(canvas, set, s, spokes);
        }
        drawLabels(canvas, spokes, outer);
    }

    private void drawHighlight(Canvas canvas, IRadarDataSet set, int setIndex, int spokes) {
        if (mHighlights == null || !mData.isHighlightEnabled()) {
            return;
        }
        for (Highlight h : mHighlights) {
            int i = (int) h.getX();
            if (h.getDataSetIndex() != setIndex || i < 0 || i >= set.getEntryCount()) {
                continue;
            }
            float r = distance(set.getEntryForIndex(i).getY()) * mPhaseY;
            float x = pointX(r, angle(i, spokes));
            float y = pointY(r, angle(i, spokes));
            if (set.isDrawHighlightIndicatorsEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1f));
                mPaint.setColor(set.getColor());
                canvas.drawLine(centerX(), centerY(), x, y, mPaint);
            }
            if (set.isDrawHighlightCircleEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawCircle(x, y, dp(4f), mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dp(2f), mPaint);
            }
        }
    }

    private void drawLabels(Canvas canvas, int spokes, float outer) {
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            Paint paint = labelPaint(mXAxis, Paint.Align.CENTER);
            float r = outer + paint.getTextSize();
            for (int i = 0; i < spokes; i++) {
                canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(i, mXAxis),
                        pointX(r, angle(i, spokes)), pointY(r, angle(i, spokes)) + paint.getTextSize() / 3, paint);
            }
        }
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            Paint paint = labelPaint(mYAxis, Paint.Align.LEFT);
            for (float level : mYAxis.getLabelValues()) {
                float r = distance(level);
                canvas.drawText(mYAxis.getValueFormatter().getAxisLabel(level, mYAxis),
                        pointX(r, angle(0, spokes)) + dp(3f), pointY(r, angle(0, spokes)), paint);
            }
        }
    }

    /** A tap highlights the values on the spoke nearest to it; a second tap there clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !isHighlightPerTapEnabled() || mData == null || spokes() == 0) {
            return super.onTouchEvent(event);
        }
        // Only the lifted finger acts, and a drag never turns the chart even when rotation is
        // enabled, whereas MPAndroidChart's radar chart turns with a drag in that case.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int spokes = spokes();
            double touch = Math.toDegrees(Math.atan2(event.getY() - centerY(), event.getX() - centerX()));
            float step = 360f / spokes;
            double turned = ((touch - getRotationAngle()) % 360 + 360) % 360;
            int spoke = (int) Math.round(turned / step) % spokes;
            boolean same = mHighlights != null && (int) mHighlights[0].getX() == spoke;
            Highlight[] highlights = new Highlight[mData.getDataSets().size()];
            for (int s = 0; s < highlights.length; s++) {
                highlights[s] = new Highlight(spoke, s);
            }
            highlightValues(same ? null : highlights);
            performClick();
        }
        return true;
    }
}
