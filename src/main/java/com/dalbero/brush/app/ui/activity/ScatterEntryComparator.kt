/*
 * Sorts chart entries by ascending x; both arguments are cast to Entry, so any other element type
 * throws ClassCastException.
 */
package com.dalbero.brush.app.ui.activity

import com.github.mikephil.charting.data.Entry

internal class ScatterEntryComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        val entry1 = o as Entry
        val entry2 = o1 as Entry
        return entry1.x.compareTo(entry2.x)
    }
}
