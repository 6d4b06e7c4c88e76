/*
 * Holds scatter and bar data for a combined chart plus its maximum timer value.
 */
package com.dalbero.brush.app.data.protocol

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.ScatterData

data class CombinedChartData(val scatterData: ScatterData, val barData: BarData, val maxTimer: Int)
