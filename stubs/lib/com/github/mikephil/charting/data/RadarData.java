/*
 * Small replacement of MPAndroidChart (com.github.mikephil.charting, not served by any registry) for
 * this app: the data sets of a radar chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {

    public RadarData(List<? extends IRadarDataSet> dataSets) {
        super(dataSets);
    }
}
