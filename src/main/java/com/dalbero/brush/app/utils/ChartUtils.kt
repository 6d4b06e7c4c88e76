package com.dalbero.brush.app.utils

import com.dalbero.brush.R
import com.dalbero.brush.base.common.BaseApplication

/**
 * The unit words that the progress charts put after their counts: "1 day", "3 days", "1 week",
 * "0 weeks", "1 event", "12 events".
 */
object ChartUtils {

    fun getDayDisplay(count: Int): String =
        BaseApplication.context.resources.getQuantityString(R.plurals.chart_days, count)

    fun getWeekDisplay(count: Int): String =
        BaseApplication.context.resources.getQuantityString(R.plurals.chart_weeks, count)

    fun getEventDisplay(count: Int): String =
        BaseApplication.context.resources.getQuantityString(R.plurals.chart_events, count)
}
