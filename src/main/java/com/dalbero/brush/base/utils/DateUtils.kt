/*
 * Converts between Date, epoch milliseconds and pattern strings, and builds Sunday-to-Saturday
 * week indexes, ranges and titles for display. Every SimpleDateFormat-based method reads the
 * mutable pattern and zone fields of this object, so a setter call changes the result of every
 * later call in the process that relies on the defaults. Each conversion builds its own formatter
 * rather than sharing one. The Joda-based week methods ignore TIMEZONE: DateTime() uses the JVM
 * default zone, and printing goes through formatters from FormatterUtils. Joda weeks run Monday to
 * Sunday, so the week methods step forward to the Sunday that ends the ISO week and then step back
 * to get a Sunday-first week.
 */
package com.dalbero.brush.base.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.Days

import timber.log.Timber

object DateUtils {

    /**
     * Pattern strings held in vars with public getters and setters, so they are object-wide shared
     * state rather than per-call options. Of these patterns, only datePattern is read by other
     * methods here; the rest are reachable only through their getters.
     */
    private var FORMAT_MONTH_DAY = "MM-dd"

    private var FORMAT_SHORT = "yyyy-MM-dd"

    private var datePattern = "yyyy-MM-dd HH:mm:ss"

    private var FORMAT_LONG_NEW = "yyyy-MM-dd HH:mm"

    private var FORMAT_FULL = "yyyy-MM-dd HH:mm:ss.S"

    private var FORMAT_SHORT_CN_MINI = "MM月dd日 HH:mm"

    private var FORMAT_SHORT_CN = "yyyy年MM月dd日"

    private var FORMAT_LONG_CN = "yyyy年MM月dd日  HH时mm分ss秒"

    private var FORMAT_FULL_CN = "yyyy年MM月dd日  HH时mm分ss秒SSS毫秒"

    private var FORMAT_SPEFULL_CN = "yyyy年MM月dd日  HH:mm"

    private var FORMAT_SHORT_SPE = "yyyyMMdd"

    private var FORMAT_SHORT_SPE_ = "HH:mm"

    /**
     * Zone ID used by every SimpleDateFormat-based method through getDefTimeZone; the Joda week
     * methods never read it.
     */
    private var TIMEZONE = "Asia/Shanghai"

    fun getFORMAT_MONTH_DAY(): String {
        return FORMAT_MONTH_DAY
    }

    fun setFORMAT_MONTH_DAY(FORMAT_MONTH_DAY: String) {
        DateUtils.FORMAT_MONTH_DAY = FORMAT_MONTH_DAY
    }

    fun getFORMAT_SHORT(): String {
        return FORMAT_SHORT
    }

    fun setFORMAT_SHORT(FORMAT_SHORT: String) {
        DateUtils.FORMAT_SHORT = FORMAT_SHORT
    }

    fun getDatePattern(): String {
        return datePattern
    }

    /**
     * Replacing it changes the default pattern of format, parse and the no-argument getNow for
     * every caller from then on.
     */
    fun setDatePattern(datePattern: String) {
        DateUtils.datePattern = datePattern
    }

    fun getFORMAT_LONG_NEW(): String {
        return FORMAT_LONG_NEW
    }

    fun setFORMAT_LONG_NEW(FORMAT_LONG_NEW: String) {
        DateUtils.FORMAT_LONG_NEW = FORMAT_LONG_NEW
    }

    fun getFORMAT_FULL(): String {
        return FORMAT_FULL
    }

    fun setFORMAT_FULL(FORMAT_FULL: String) {
        DateUtils.FORMAT_FULL = FORMAT_FULL
    }

    fun getFORMAT_SHORT_CN_MINI(): String {
        return FORMAT_SHORT_CN_MINI
    }

    fun setFORMAT_SHORT_CN_MINI(FORMAT_SHORT_CN_MINI: String) {
        DateUtils.FORMAT_SHORT_CN_MINI = FORMAT_SHORT_CN_MINI
    }

    fun getFORMAT_SHORT_CN(): String {
        return FORMAT_SHORT_CN
    }

    fun setFORMAT_SHORT_CN(FORMAT_SHORT_CN: String) {
        DateUtils.FORMAT_SHORT_CN = FORMAT_SHORT_CN
    }

    fun getFORMAT_LONG_CN(): String {
        return FORMAT_LONG_CN
    }

    fun setFORMAT_LONG_CN(FORMAT_LONG_CN: String) {
        DateUtils.FORMAT_LONG_CN = FORMAT_LONG_CN
    }

    fun getFORMAT_FULL_CN(): String {
        return FORMAT_FULL_CN
    }

    fun setFORMAT_FULL_CN(FORMAT_FULL_CN: String) {
        DateUtils.FORMAT_FULL_CN = FORMAT_FULL_CN
    }

    fun getFORMAT_SPEFULL_CN(): String {
        return FORMAT_SPEFULL_CN
    }

    fun setFORMAT_SPEFULL_CN(FORMAT_SPEFULL_CN: String) {
        DateUtils.FORMAT_SPEFULL_CN = FORMAT_SPEFULL_CN
    }

    fun getFORMAT_SHORT_SPE(): String {
        return FORMAT_SHORT_SPE
    }

    fun setFORMAT_SHORT_SPE(FORMAT_SHORT_SPE: String) {
        DateUtils.FORMAT_SHORT_SPE = FORMAT_SHORT_SPE
    }

    fun getFORMAT_SHORT_SPE_(): String {
        return FORMAT_SHORT_SPE_
    }

    fun setFORMAT_SHORT_SPE_(FORMAT_SHORT_SPE_: String) {
        DateUtils.FORMAT_SHORT_SPE_ = FORMAT_SHORT_SPE_
    }

    fun getTIMEZONE(): String {
        return TIMEZONE
    }

    /**
     * No validation happens here. An ID that TimeZone does not recognise makes
     * TimeZone.getTimeZone fall back to GMT, so all formatters then work in GMT without any error.
     */
    fun setTIMEZONE(TIMEZONE: String) {
        DateUtils.TIMEZONE = TIMEZONE
    }

    /**
     * Current instant rendered with datePattern in TIMEZONE, not in the device zone.
     */
    fun getNow(): String {
        return format(Date(), datePattern)
    }

    fun getNow(format: String): String {
        return format(Date(), format)
    }

    /**
     * A new TimeZone is built from the ID on each call, so a setTIMEZONE call takes effect on the
     * very next conversion.
     */
    fun getDefTimeZone(): TimeZone {
        return TimeZone.getTimeZone(TIMEZONE)
    }

    /**
     * Date转String
     *
     * @param date Date类型的时间，为null时返回空字符串
     * @param pattern 日期的格式
     * @return 根据指定格式（默认yyyy-MM-dd HH:mm:ss）返回
     */
    @JvmOverloads
    fun format(date: Date?, pattern: String = datePattern): String {
        // A null date yields the empty string instead of an exception. A non-null date goes
        // through a fresh formatter pinned to TIMEZONE, so the output does not depend on the
        // device zone.
        var returnValue = ""
        if (date != null) {
            val df = SimpleDateFormat(pattern)
            df.timeZone = getDefTimeZone()
            returnValue = df.format(date)
        }
        return returnValue
    }

    /**
     * 将日期字符串转化为日期。失败返回null。
     *
     * @param strDate 日期字符串
     * @param pattern 日期的格式
     */
    @JvmOverloads
    fun parse(strDate: String, pattern: String = datePattern): Date? {
        // Text without an offset is read as wall time in TIMEZONE. SimpleDateFormat is lenient by
        // default, so out-of-range fields roll over instead of failing. Only ParseException is
        // turned into null; an invalid pattern throws IllegalArgumentException to the caller.
        val df = SimpleDateFormat(pattern)
        df.timeZone = getDefTimeZone()
        try {
            return df.parse(strDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 转换毫秒级的时间为相应格式
     */
    fun convertTimeToString(time: Long, format: String): String {
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the Long is
        // formatted without first building a Date.
        val df = SimpleDateFormat(format)
        df.timeZone = getDefTimeZone()
        return df.format(time)
    }

    /**
     * 获取指定时间的前一天
     *
     * @param cl Calendar
     * @return 返回cl对应时间的前一天（Calendar）
     */
    fun getBeforeDay(cl: Calendar): Calendar {
        // Mutates and returns the same Calendar instance, so anyone else holding it sees the
        // change. A lenient Calendar normalises day 0 to the last day of the previous month: day 1
        // of March becomes day 0, which rolls back to the last day of February.
        cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) - 1)
        return cl
    }

    /**
     * 获取指定时间的后一天
     *
     * @param cl Calendar
     * @return 返回cl对应时间的后一天（Calendar）
     */
    fun getAfterDay(cl: Calendar): Calendar {
        // Same in-place mutation. Day 32 of January is normalised to day 1 of February.
        cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) + 1)
        return cl
    }

    /**
     * 获取星期
     *
     * @param c
     * @return 返回c对应的周几
     */
    fun getWeek(c: Calendar): String {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so exactly one branch appends a label.
        // Sunday gives "周天". The value is read in the Calendar's own zone, not in TIMEZONE.
        var Week = ""
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "周天"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "周一"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "周二"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "周三"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "周四"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "周五"
        }
        return if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week + "周六"
        } else Week
    }

    /**
     * 把日期转换为字符串
     */
    fun dateToString(date: Date, formatType: String): String {
        // Same as format, but the Date must be non-null and the pattern must be given.
        val sdf = SimpleDateFormat(formatType)
        sdf.timeZone = getDefTimeZone()
        return sdf.format(date)
    }

    /**
     * 把时间戳转换为字符串
     */
    @Throws(ParseException::class)
    fun longToString(currentTime: Long, formatType: String): String {
        // Because longToDate cuts the instant down to the pattern's resolution, the text equals
        // formatting Date(currentTime) directly with the same pattern.
        val date = longToDate(currentTime, formatType)// long类型转成Date类型
        return dateToString(date!!, formatType)// date类型转成String
    }

    /**
     * 把字符串转为日期
     */
    @Throws(ParseException::class)
    fun stringToDate(strTime: String, formatType: String): Date? {
        // Unlike parse, this lets ParseException reach the caller.
        val formatter = SimpleDateFormat(formatType)
        formatter.timeZone = getDefTimeZone()
        return formatter.parse(strTime)
    }

    /**
     * 把时间戳转为时间
     */
    @Throws(ParseException::class)
    fun longToDate(currentTime: Long, formatType: String): Date? {
        // Formats and then re-parses in TIMEZONE, which drops everything finer than the pattern.
        // With "yyyy-MM-dd" and Asia/Shanghai (UTC+8), 1_000_000 ms is 00:16:40 UTC and 08:16:40
        // local. That day's date parses back to local midnight, which is -28_800_000 ms.
        val dateString = dateToString(Date(currentTime), formatType)// long转成String类型
        return stringToDate(dateString, formatType)// String转Date
    }

    /**
     * 把字符串转为时间戳，解析失败返回0
     */
    fun stringToLong(strTime: String, formatType: String): Long {
        // A failed parse and the epoch instant both give 0. Exceptions other than ParseException
        // still propagate.
        var date: Date? = null
        try {
            date = stringToDate(strTime, formatType)//String类型转成date类型
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return if (date == null) {
            0
        } else {
            dateToLong(date)//date类型转成long类型
        }
    }

    /**
     * 把日期转为时间戳
     */
    fun dateToLong(date: Date): Long {
        // Epoch milliseconds, which are the same in every zone.
        return date.time
    }

    /**
     * 获取当前时间戳
     */
    val curTime: Long
        get() {
            // timeInMillis is the same epoch value whatever zone the Calendar is built with; the
            // zone only shifts field values, and none are read here.
            val calendar = Calendar.getInstance(getDefTimeZone())
            return calendar.timeInMillis
        }


    /**
     * 获取距离1970年01月04号的周数，上一周的周日
     */
    val lastSundayWeekIndex: Int
        get() {
            // withDayOfWeek(SUNDAY) moves to the Sunday that closes the ISO Monday-Sunday week, on
            // or after today, and minus 7 steps back from it. On Monday to Saturday this is the
            // Sunday that began the current week, the same value currentWeekIndex gives. On a
            // Sunday it is seven days ago, one less than currentWeekIndex.
            val lastSunday = DateTime().withDayOfWeek(DateTimeConstants.SUNDAY).minusDays(7).withTimeAtStartOfDay()
            Timber.d(FormatterUtils.getDateFullFormatterForZoneId().print(lastSunday))
            // Anchor Sunday at UTC midnight; the week starting here has index 0.
            val day0 = DateTime(1970, 1, 4, 0, 0, DateTimeZone.UTC)
            Timber.d(FormatterUtils.getDateFullFormatterForZoneId().print(day0))
            Timber.d("${(Days.daysBetween(day0, lastSunday).days.toDouble() / 7.0).roundToInt()}")
            // daysBetween counts whole days from the UTC anchor to a local midnight, so in a zone
            // ahead of UTC the count comes out one short, and rounding to the nearest week absorbs
            // this. In UTC+8, the Sunday one week after day0 starts at 16:00 UTC the previous day.
            // That gives 6 days, and 6/7 ≈ 0.86 rounds to 1.
            return (Days.daysBetween(day0, lastSunday).days.toDouble() / 7.0).roundToInt()
        }

    /**
     * 获取本周开始的周数
     */
    val currentWeekIndex: Int
        get() {
            // On a Sunday, today's midnight starts the week; otherwise the previous-Sunday step is
            // the same as in lastSundayWeekIndex. Both branches give the index of the Sunday-first
            // week that contains today.
            if (DateTime().dayOfWeek == DateTimeConstants.SUNDAY) {//如果今天正好是周日
                Timber.d("Today is Sunday, week start today")
                val day0 = DateTime(1970, 1, 4, 0, 0, DateTimeZone.UTC)
                Timber.d("${(Days.daysBetween(day0, DateTime().withTimeAtStartOfDay()).days.toDouble() / 7.0).roundToInt()}")
                return (Days.daysBetween(day0, DateTime().withTimeAtStartOfDay()).days.toDouble() / 7.0).roundToInt()
            } else {
                Timber.d("Today is not Sunday, week start lastSunday")
                val lastSunday = DateTime().withDayOfWeek(DateTimeConstants.SUNDAY).minusDays(7).withTimeAtStartOfDay()
                Timber.d(FormatterUtils.getDateFullFormatterForZoneId().print(lastSunday))
                val day0 = DateTime(1970, 1, 4, 0, 0, DateTimeZone.UTC)
                Timber.d(FormatterUtils.getDateFullFormatterForZoneId().print(day0))
                Timber.d("${(Days.daysBetween(day0, lastSunday).days.toDouble() / 7.0).roundToInt()}")
                return (Days.daysBetween(day0, lastSunday).days.toDouble() / 7.0).roundToInt()
            }
        }

    /**
     * 显示框中显示的周，周日开头的一周
     */
    fun getWeekDisplay(currentTime: DateTime, is12Weeks: Boolean): String {
        // The range ends at the most recent Sunday on or before currentTime. It starts 84 days (12
        // weeks) or 168 days (24 weeks) earlier, which is also a Sunday. The time of day of
        // currentTime is kept.
        if (currentTime.dayOfWeek == DateTimeConstants.SUNDAY) {//如果当天正好是周日
            return if (is12Weeks) {
                FormatterUtils.getMonthDayShortFormatterForZoneId().print(currentTime.minusDays(84)) + " - " + FormatterUtils.getMonthDayShortFormatterForZoneId().print(currentTime)
            } else {
                FormatterUtils.getMonthDayShortFormatterForZoneId().print(currentTime.minusDays(168)) + " - " + FormatterUtils.getMonthDayShortFormatterForZoneId().print(currentTime)
            }
        } else {
            // withMaximumValue on dayOfWeek moves to ISO day 7, the Sunday ending currentTime's
            // Monday-based week, and minus 7 gives the Sunday before it. A Wednesday moves to the
            // Sunday four days ahead and then back to the Sunday three days earlier.
            val lastSunday = currentTime.dayOfWeek().withMaximumValue().minusDays(7)
            return if (is12Weeks) {
                FormatterUtils.getMonthDayShortFormatterForZoneId().print(lastSunday.minusDays(84)) + " - " + FormatterUtils.getMonthDayShortFormatterForZoneId().print(lastSunday)
            } else {
                FormatterUtils.getMonthDayShortFormatterForZoneId().print(lastSunday.minusDays(168)) + " - " + FormatterUtils.getMonthDayShortFormatterForZoneId().print(lastSunday)
            }
        }
    }

    /**
     * Same end points as getWeekDisplay, returned as a (start, end) pair instead of joined with "
     * - ".
     */
    fun getWeekDisplayPair(currentTime: DateTime, is12Weeks: Boolean): Pair<String, String> {
        if (currentTime.dayOfWeek == DateTimeConstants.SUNDAY) {//如果当天正好是周日
            return if (is12Weeks) {
                Pair(
                    FormatterUtils.getMonthDayShortFormatterForZoneId().print(currentTime.minusDays(84)),
                    FormatterUtils.getMonthDayShortFormatterForZoneId().print(currentTime)
                )
            } else {
                Pair(
                    FormatterUtils.getMonthDayShortFormatterForZoneId().print(currentTime.minusDays(168)),
                    FormatterUtils.getMonthDayShortFormatterForZoneId().print(currentTime)
                )
            }
        } else {
            val lastSunday = currentTime.dayOfWeek().withMaximumValue().minusDays(7)
            return if (is12Weeks) {
                Pair(
                    FormatterUtils.getMonthDayShortFormatterForZoneId().print(lastSunday.minusDays(84)),
                    FormatterUtils.getMonthDayShortFormatterForZoneId().print(lastSunday)
                )
            } else {
                Pair(
                    FormatterUtils.getMonthDayShortFormatterForZoneId().print(lastSunday.minusDays(168)),
                    FormatterUtils.getMonthDayShortFormatterForZoneId().print(lastSunday)
                )
            }
        }
    }

    /**
     * 从起始周日开始每隔2周（12周）或4周（24周）取一个时间点，共6个，最后加上结束的周日
     */
    fun getTimeList(is12Weeks: Boolean, currentTime: DateTime): List<DateTime> {
        // Always returns seven Sundays: six stepping from the start by 14 days (12 weeks) or 28
        // days (24 weeks), then the end Sunday. For 12 weeks the offsets from the start are 0, 14,
        // 28, 42, 56 and 70, then 84, so the last gap equals the step.
        val timeList = mutableListOf<DateTime>()
        if (currentTime.dayOfWeek == DateTimeConstants.SUNDAY) {//如果当天正好是周日
            val startDateTime = if (is12Weeks) {
                currentTime.minusDays(84)
            } else {
                currentTime.minusDays(168)
            }
            repeat(6) {
                if (is12Weeks) {
                    timeList.add(startDateTime.plusDays(it * 2 * 7))
                } else {
                    timeList.add(startDateTime.plusDays(it * 4 * 7))
                }
            }
            timeList.add(currentTime)
        } else {
            val lastSunday = currentTime.dayOfWeek().withMaximumValue().minusDays(7)
            val startDateTime = if (is12Weeks) {
                lastSunday.minusDays(84)
            } else {
                lastSunday.minusDays(168)
            }
            repeat(6) {
                if (is12Weeks) {
                    timeList.add(startDateTime.plusDays(it * 2 * 7))
                } else {
                    timeList.add(startDateTime.plusDays(it * 4 * 7))
                }
            }
            timeList.add(lastSunday)
        }
        return timeList
    }

    /**
     * Uses the Sunday-to-Saturday week that contains today and keeps the current time of day. On
     * other days, withMaximumValue gives the Sunday ending the ISO week, minus 1 gives this week's
     * Saturday, and 6 more days back gives the Sunday that began the week.
     */
    fun getTimeTitleShortString(): String {
        val saturday: DateTime
        val sunday: DateTime
        if (DateTime().dayOfWeek == DateTimeConstants.SUNDAY) {//如果今天正好是周日
            Timber.d("Today is Sunday, week start today")
            sunday = DateTime()
            saturday = sunday.plusDays(6)
        } else {
            Timber.d("Today is not Sunday, week start lastSunday")
            saturday = DateTime().dayOfWeek().withMaximumValue().minusDays(1)
            sunday = saturday.minusDays(6)
        }
        // The year check must come first. For a week running from December into January, the month
        // difference is 1 − 12 = −11, so without it the week would fall into the same-month
        // branch. When the week crosses a month or year, both ends show month and day; otherwise
        // the end shows only its day.
        val differenceInYears: Int = saturday.year - sunday.year
        val differenceInMonths: Int = saturday.monthOfYear - sunday.monthOfYear
        return if (differenceInYears > 0) {
            FormatterUtils.getMonthDayShortFormatterForZoneId().print(sunday) + " - " +
                    FormatterUtils.getMonthDayShortFormatterForZoneId().print(saturday)
        } else if (differenceInMonths > 0) {
            FormatterUtils.getMonthDayShortFormatterForZoneId().print(sunday) + " - " +
                    FormatterUtils.getMonthDayShortFormatterForZoneId().print(saturday)
        } else {
            FormatterUtils.getMonthDayShortFormatterForZoneId().print(sunday) + " - " +
                    FormatterUtils.getDayFormatterForZoneId().print(saturday)
        }
    }

    /**
     * Same week as getTimeTitleShortString, with the year added. Crossing a year puts the year on
     * both ends, crossing a month puts it only on the end, and within one month the end shows day
     * and year.
     */
    fun getTimeTitleString(): String {
        val saturday: DateTime
        val sunday: DateTime
        if (DateTime().dayOfWeek == DateTimeConstants.SUNDAY) {//如果今天正好是周日
            Timber.d("Today is Sunday, week start today")
            sunday = DateTime()
            saturday = sunday.plusDays(6)
        } else {
            Timber.d("Today is not Sunday, week start lastSunday")
            saturday = DateTime().dayOfWeek().withMaximumValue().minusDays(1)
            sunday = saturday.minusDays(6)
        }
        val differenceInYears: Int = saturday.year - sunday.year
        val differenceInMonths: Int = saturday.monthOfYear - sunday.monthOfYear
        return if (differenceInYears > 0) {
            FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(sunday) + " - " +
                    FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(saturday)
        } else if (differenceInMonths > 0) {
            FormatterUtils.getMonthDayShortFormatterForZoneId().print(sunday) + " - " +
                    FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(saturday)
        } else {
            FormatterUtils.getMonthDayShortFormatterForZoneId().print(sunday) + " - " +
                    FormatterUtils.getDayYearFormatterForZoneId().print(saturday)
        }
    }

    /**
     * 相对本周偏移指定周数后那一周的标题
     */
    fun getTimeTitleString(weekDifferenceFromCurrent: Int): String {
        // Builds the current week the same way, then shifts both ends by whole weeks. Zero
        // delegates to getTimeTitleString(), which reads the clock again.
        val saturday: DateTime
        val sunday: DateTime
        if (DateTime().dayOfWeek == DateTimeConstants.SUNDAY) {//如果今天正好是周日
            Timber.d("Today is Sunday, week start today")
            sunday = DateTime()
            saturday = sunday.plusDays(6)
        } else {
            Timber.d("Today is not Sunday, week start lastSunday")
            saturday = DateTime().dayOfWeek().withMaximumValue().minusDays(1)
            sunday = saturday.minusDays(6)
        }

        var targetSaturday: DateTime
        var targetSunday: DateTime
        when {
            weekDifferenceFromCurrent > 0 -> {
                targetSunday = sunday.plusWeeks(weekDifferenceFromCurrent)
                targetSaturday = saturday.plusWeeks(weekDifferenceFromCurrent)
            }
            weekDifferenceFromCurrent < 0 -> {
                targetSunday = sunday.minusWeeks(abs(weekDifferenceFromCurrent))
                targetSaturday = saturday.minusWeeks(abs(weekDifferenceFromCurrent))
            }
            else -> {
                return getTimeTitleString()
            }
        }
        // The year check comes before the month check for the same December-to-January reason as
        // in the other title methods.
        val differenceInYears: Int = targetSaturday.year - targetSunday.year
        val differenceInMonths: Int = targetSaturday.monthOfYear - targetSunday.monthOfYear
        return if (differenceInYears > 0) {
            FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(targetSunday) + " - " +
                    FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(targetSaturday)
        } else if (differenceInMonths > 0) {
            FormatterUtils.getMonthDayShortFormatterForZoneId().print(targetSunday) + " - " +
                    FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(targetSaturday)
        } else {
            FormatterUtils.getMonthDayShortFormatterForZoneId().print(targetSunday) + " - " +
                    FormatterUtils.getDayYearFormatterForZoneId().print(targetSaturday)
        }
    }

    /**
     * Expects a 1-based month, as Joda's monthOfYear returns; Calendar.MONTH is 0-based and would
     * need 1 added. Any value outside 1..12 gives "Unknown".
     */
    fun getMonthString(month: Int): String {
        return when (month) {
            1 -> {
                "Jan"
            }
            2 -> {
                "Feb"
            }
            3 -> {
                "Mar"
            }
            4 -> {
                "Apr"
            }
            5 -> {
                "May"
            }
            6 -> {
                "Jun"
            }
            7 -> {
                "Jul"
            }
            8 -> {
                "Aug"
            }
            9 -> {
                "Sep"
            }
            10 -> {
                "Oct"
            }
            11 -> {
                "Nov"
            }
            12 -> {
                "Dec"
            }
            else -> {
                "Unknown"
            }
        }
    }
}
