/*
 * Small replacement of MPAndroidChart (com.github.mikephil.charting, not served by any registry) for
 * this app: the data sets that one chart draws, and their
 * joint range.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D extends IDataSet<? extends Entry>> {

    protected List<D> mDataSets;
    private boolean mHighlightEnabled = true;

    public ChartData() {
        mDataSets = new ArrayList<>();
    }

    public ChartData(List<? extends D> dataSets) {
        mDataSets = new ArrayList<>(dataSets);
    }

    public void addDataSet(D dataSet) {
        mDataSets.add(dataSet);
    }

    public List<D> getDataSets() {
        return mDataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (D set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Writes (or stops writing) every set's values on the chart. */
    public void setDrawValues(boolean enabled) {
        for (D set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    /** Smallest x of all entries, NaN when there are none; likewise the other three. */
    public float getXMin() {
        float min = Float.NaN;
        for (D set : mDataSets) {
            min = lower(min, set.getXMin());
        }
        return min;
    }

    public float getXMax() {
        float max = Float.NaN;
        for (D set : mDataSets) {
            max = -lower(-max, -set.getXMax());
        }
        return max;
    }

    public float getYMin() {
        float min = Float.NaN;
        for (D set : mDataSets) {
            min = lower(min, set.getYMin());
        }
        return min;
    }

    public float getYMax() {
        float max = Float.NaN;
        for (D set : mDataSets) {
            max = -lower(-max, -set.getYMax());
        }
        return max;
    }

    private static float lower(float a, float b) {
        return Float.isNaN(a) ? b : Float.isNaN(b) ? a : Math.min(a, b);
    }
}
