package com.dalbero.brush.base.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import com.aigestudio.wheelpicker.WheelPicker
import org.joda.time.DateTime
import java.util.Date

/**
 * A date picker of three wheels, month, day and year; the day wheel follows the month and year.
 */
class CustomWheelDatePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val monthPicker = WheelPicker(context)
    private val dayPicker = WheelPicker(context)
    private val yearPicker = WheelPicker(context)
    private var years = (1970..DateTime.now().year).toList()

    init {
        orientation = HORIZONTAL
        for (picker in listOf(monthPicker, dayPicker, yearPicker)) {
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        monthPicker.data = (1..12).map { "%02d".format(it) }
        yearPicker.data = years
        setSelectedYear(DateTime.now().year)
        setSelectedMonth(DateTime.now().monthOfYear)
        setSelectedDay(DateTime.now().dayOfMonth)
        monthPicker.setOnItemSelectedListener { _, _, _ -> updateDays() }
        yearPicker.setOnItemSelectedListener { _, _, _ -> updateDays() }
    }

    private val selectedYear get() = years[yearPicker.selectedItemPosition]

    private fun updateDays() {
        val days = DateTime(selectedYear, monthPicker.selectedItemPosition + 1, 1, 0, 0).dayOfMonth().maximumValue
        val day = dayPicker.selectedItemPosition
        dayPicker.data = (1..days).map { "%02d".format(it) }
        dayPicker.selectedItemPosition = day.coerceAtMost(days - 1)
    }

    /** The picked day, at midnight. */
    val currentDate: Date
        get() = DateTime(selectedYear, monthPicker.selectedItemPosition + 1, dayPicker.selectedItemPosition + 1, 0, 0).toDate()

    var typeface: Typeface?
        get() = yearPicker.typeface
        set(value) {
            monthPicker.typeface = value
            dayPicker.typeface = value
            yearPicker.typeface = value
        }

    /** The years that the year wheel offers, from start to end. */
    fun setYearFrame(start: Int, end: Int) {
        val year = selectedYear
        years = (start..end).toList()
        yearPicker.data = years
        setSelectedYear(year)
    }

    fun setSelectedYear(year: Int) {
        yearPicker.selectedItemPosition = years.indexOf(year.coerceIn(years.first(), years.last()))
        updateDays()
    }

    fun setSelectedMonth(month: Int) {
        monthPicker.selectedItemPosition = month - 1
        updateDays()
    }

    fun setSelectedDay(day: Int) {
        updateDays()
        dayPicker.selectedItemPosition = (day - 1).coerceAtMost(dayPicker.data.size - 1)
    }

    fun setVisibleItemCount(count: Int) {
        listOf(monthPicker, dayPicker, yearPicker).forEach { it.visibleItemCount = count }
    }

    fun setItemTextSize(size: Int) {
        listOf(monthPicker, dayPicker, yearPicker).forEach { it.setItemTextSize(size) }
    }

    fun setItemTextColor(color: Int) {
        listOf(monthPicker, dayPicker, yearPicker).forEach { it.setItemTextColor(color) }
    }

    fun setSelectedItemTextColor(color: Int) {
        listOf(monthPicker, dayPicker, yearPicker).forEach { it.setSelectedItemTextColor(color) }
    }
}
