/*
 * Bar chart data with an emptiness flag and its Y-axis maximum.
 */
package com.dalbero.brush.app.data.protocol

import com.github.mikephil.charting.data.BarData

data class BarEntryData (val isEmpty: Boolean, val barData: BarData, val maxY: Int)
