/*
 * Holds combined-chart data together with bar entry data for one chart.
 */
package com.dalbero.brush.app.data.protocol

data class ChartData(val combinedBarChartData: CombinedChartData, val barEntryData: BarEntryData)
