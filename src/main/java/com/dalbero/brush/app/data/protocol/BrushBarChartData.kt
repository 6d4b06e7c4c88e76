/*
 * Mutable per-day record of day and night durations and value lists, defaulting to zero or empty.
 */
package com.dalbero.brush.app.data.protocol

import org.joda.time.DateTime

data class BrushBarChartData (var dayStartTime: DateTime, var dayDuration: Long =0,
                              var nightDuration: Long =0, var dayList: MutableList<Int> = arrayListOf(), var nightList:MutableList<Int> = arrayListOf()) {
}
