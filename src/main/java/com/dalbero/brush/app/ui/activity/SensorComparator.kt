package com.dalbero.brush.app.ui.activity

import com.dalbero.brush.base.data.protocol.SensorData
import org.joda.time.DateTime

/**
 * Orders a profile's tags for its home card: the one heard from last comes first (lastUpdatedTime,
 * newest first), then the newer one (createdTime); a tag with no time sorts last.
 */
internal class SensorComparator : Comparator<SensorData> {
    override fun compare(o: SensorData, o1: SensorData): Int {
        val byUpdate = time(o1.lastUpdatedTime).compareTo(time(o.lastUpdatedTime))
        return if (byUpdate != 0) byUpdate else time(o1.createdTime).compareTo(time(o.createdTime))
    }

    private fun time(text: String): Long =
        if (text.isEmpty()) Long.MIN_VALUE else DateTime(text).millis
}
