/*
 * Small replacement of MPAndroidChart (com.github.mikephil.charting, not served by any registry) for
 * this app: an axis: its range, its labels (where they go and how they read), its grid and line.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    /**
     * The range that the chart draws. NaN until the chart or the app gives it. A value the app
     * gives, through the setters or by writing these fields, stays; otherwise the chart fits the
     * range to its data each time the data changes.
     */
    public float mAxisMinimum = Float.NaN;
    public float mAxisMaximum = Float.NaN;

    private boolean mCustomMinimum;
    private boolean mCustomMaximum;
    private float mFittedMinimum = Float.NaN;
    private float mFittedMaximum = Float.NaN;

    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private int mGridColor = Color.GRAY;
    private int mAxisLineColor = Color.GRAY;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private ValueFormatter mValueFormatter;

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mCustomMinimum = true;
        mAxisMinimum = min;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mCustomMaximum = true;
        mAxisMaximum = max;
    }

    /** Fits the ends that nobody gave to the data's range. */
    public void calculate(float dataMin, float dataMax) {
        if (!mCustomMinimum && (Float.isNaN(mAxisMinimum) || mAxisMinimum == mFittedMinimum)) {
            mAxisMinimum = mFittedMinimum = dataMin;
        }
        if (!mCustomMaximum && (Float.isNaN(mAxisMaximum) || mAxisMaximum == mFittedMaximum)) {
            mAxisMaximum = mFittedMaximum = dataMax;
        }
    }

    public float getGranularity() {
        return mGranularity;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /** With force, exactly count labels spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            mValueFormatter = new ValueFormatter() {
            };
        }
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * The values that get a label (and a grid line): either the forced count, or round steps
     * (1, 2, 5 or 10 times a power of ten, not below the granularity) inside the range.
     */
    public List<Float> getLabelValues() {
        List<Float> values = new ArrayList<>();
        float min = mAxisMinimum;
        float max = mAxisMaximum;
        if (Float.isNaN(min) || Float.isNaN(max) || max < min) {
            return values;
        }
        if (mForceLabels) {
            for (int i = 0; i < mLabelCount; i++) {
                values.add(min + i * (max - min) / (mLabelCount - 1));
            }
            return values;
        }
        if (max == min) {
            values.add(min);
            return values;
        }
        double raw = (max - min) / (double) (mLabelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = Math.round(raw / magnitude) * magnitude;
        if (mGranularityEnabled && step < mGranularity) {
            step = mGranularity;
        }
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-4; v += step) {
            values.add((float) v);
        }
        return values;
    }
}
