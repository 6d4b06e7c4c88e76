/*
 * Small replacement of MPAndroidChart (com.github.mikephil.charting, not served by any registry) for
 * this app: a pie chart: one slice per entry, in the set's
 * colours, as a ring around a hole when the hole is on, with an optional tinted circle around the
 * hole.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Sums the absolute entry values, strokes each slice as an arc from the rotation angle with a
 * sweep of its share of 360 degrees times mPhaseY, writes value and label mid-arc, then paints the
 * tinted ring and the hole over the centre.
 */
public class PieChart extends PieRadarChartBase<PieData> {

    private boolean mDrawHole = true;
    /** In px, like the transparent circle's radius. */
    private float mHoleRadius;
    private float mTransparentCircleRadius;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private boolean mDrawEntryLabels = true;
    private boolean mUsePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    /**
     * Takes pixels, and the field starts at 0, so no hole shows until this is set; MPAndroidChart
     * takes a percent of the chart's radius, default 50.
     */
    public void setHoleRadius(float radius) {
        mHoleRadius = radius;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    /**
     * Also pixels, starting at 0, unlike the library's percent, default 55.
     */
    public void setTransparentCircleRadius(float radius) {
        mTransparentCircleRadius = radius;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    /** 0 to 255. */
    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Writes each entry's label on its slice. */
    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /** Values are written as percentages of the whole. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getY());
        }
        float cx = centerX();
        float cy = centerY();
        float outer = radius(dp(2f));
        float hole = mDrawHole ? Math.min(mHoleRadius, outer) : 0f;
        if (total > 0f) {
            // Each slice is an arc stroked as wide as the ring; without a hole the ring is the disc.
            float middle = (outer + hole) / 2f;
            RectF oval = new RectF(cx - middle, cy - middle, cx + middle, cy + middle);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(outer - hole);
            float angle = getRotationAngle();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f * mPhaseY;
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, false, mPaint);
                drawSliceText(canvas, set, i, total, angle + sweep / 2f, cx, cy, middle);
                angle += sweep;
            }
        }
        if (mDrawHole) {
            float ring = Math.min(mTransparentCircleRadius, outer);
            if (ring > hole) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(ring - hole);
                mPaint.setColor(mTransparentCircleColor);
                mPaint.setAlpha(mTransparentCircleAlpha);
                canvas.drawCircle(cx, cy, (ring + hole) / 2f, mPaint);
            }
            if (hole > 0f && Color.alpha(mHoleColor) > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mHoleColor);
                canvas.drawCircle(cx, cy, hole, mPaint);
            }
        }
    }

    private void drawSliceText(Canvas canvas, PieDataSet set, int i, float total, float angle,
            float cx, float cy, float r) {
        PieEntry e = set.getEntryForIndex(i);
        float x = cx + r * (float) Math.cos(Math.toRadians(angle));
        float y = cy + r * (float) Math.sin(Math.toRadians(angle));
        float value = mUsePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
        drawValue(canvas, set, value, x, y);
        if (mDrawEntryLabels && e.getLabel() != null) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(dp(10f));
            canvas.drawText(e.getLabel(), x, y + dp(10f), mTextPaint);
        }
    }
}
