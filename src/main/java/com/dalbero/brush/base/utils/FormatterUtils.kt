/*
 * Builds Joda-Time formatters that turn instants into display text, with one pattern per method.
 * Each call creates a new formatter bound to the default locale and default time zone as they are
 * at that moment, so a cached formatter will not follow later locale or zone changes. Month names
 * and the AM/PM marker are localized through that locale.
 */
package com.dalbero.brush.base.utils

import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object FormatterUtils {
    /**
     * DateTimeZone.forID throws IllegalArgumentException when Joda does not recognize the system
     * zone ID, and every method here repeats that step.
     */
    fun getDateTimeFormatterForZoneId(): DateTimeFormatter {
        return DateTimeFormat.forPattern("MMM dd hh:mm a").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }

    fun getDateFullFormatterForZoneId(): DateTimeFormatter {
        return DateTimeFormat.forPattern("MMM dd, yyyy, hh:mm a").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }
    fun getMonthDayFormatterForZoneId(): DateTimeFormatter {
        return DateTimeFormat.forPattern("MMMM dd").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }

    fun getMonthDaySimpleFormatterForZoneId(): DateTimeFormatter {
        // This pattern has a numeric month, day and four-digit year and no month name, so only the
        // zone affects the output.
        return DateTimeFormat.forPattern("MM/dd/yyyy").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }

    fun getMonthDayShortFormatterForZoneId(): DateTimeFormatter {
        return DateTimeFormat.forPattern("MMM dd").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }

    fun getMonthDayShortFormatterTwoLinesForZoneId(): DateTimeFormatter {
        // The newline in the pattern is printed as-is, which puts the month and the day on
        // separate lines of one text view.
        return DateTimeFormat.forPattern("MMM\ndd").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }

    fun getHourMinuteFormatterForZoneId(): DateTimeFormatter {
        // This uses a zero-padded twelve-hour clock, so 14:05 prints as 02:05 PM in an English
        // locale.
        return DateTimeFormat.forPattern("hh:mm a").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }


    /**
     * This is a two-digit day of the month, so the fifth prints as 05.
     */
    fun getDayFormatterForZoneId(): DateTimeFormatter {
        return DateTimeFormat.forPattern("dd").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }


    fun getDayYearFormatterForZoneId(): DateTimeFormatter {
        return DateTimeFormat.forPattern("dd, yyyy").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }

    fun getMonthDayYearFormatterForZoneId(): DateTimeFormatter {
        return DateTimeFormat.forPattern("MMMM dd, yyyy").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }

    fun getMonthDayYearShortFormatterForZoneId(): DateTimeFormatter {
        return DateTimeFormat.forPattern("MMM dd, yyyy").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }

    fun getMonthFormatterForZoneId(): DateTimeFormatter {
        return DateTimeFormat.forPattern("MMM").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }
    fun getHourFormatterForZoneId(): DateTimeFormatter {
        // Hour without leading zero, 24-hour clock
        return DateTimeFormat.forPattern("H").withLocale(Locale.getDefault())
            .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
    }

}
