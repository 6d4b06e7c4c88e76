/*
 * Ties a data string to a given year and month; the string starts out empty.
 */
package com.dalbero.brush.base.data.protocol

data class MarkAwayMonthData(
    val year: Int,
    val month: Int,
    var data: String = ""
)
