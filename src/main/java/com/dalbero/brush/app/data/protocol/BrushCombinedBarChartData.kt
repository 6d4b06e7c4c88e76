/*
 * Pairs a BrushBarDataDay with an optional start time and a count that defaults to zero.
 */
package com.dalbero.brush.app.data.protocol

import org.joda.time.DateTime

data class BrushCombinedBarChartData(var brushBarDataDay: BrushBarDataDay, var dayStartTime: DateTime ?=null, var count: Int=0) {
}
