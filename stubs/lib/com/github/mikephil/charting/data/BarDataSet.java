/*
 * Small replacement of MPAndroidChart (com.github.mikephil.charting, not served by any registry) for
 * this app: the bars of a bar chart. A stacked bar takes its
 * parts' colours in order from the set's colours.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** The alpha of a highlighted bar; the app's bar charts take no touches, so none is drawn. */
    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }
}
