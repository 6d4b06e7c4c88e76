/*
 * Pins the default zone, the US locale and Joda's clock to a chosen local hour. It then checks
 * DateUtils' week numbers, trend point dates and week titles, and the zone-aware printers of
 * FormatterUtils. Weeks run from Sunday to Saturday and are numbered from Sunday 1970-01-04. Each
 * case sets its moment through at(), and the clock goes back to the system clock after each test.
 */
package com.dalbero.brush.base;

import static org.junit.Assert.assertEquals;

import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.utils.DateUtils;
import com.dalbero.brush.base.utils.FormatterUtils;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The week arithmetic that the charts, the week pages and the backend's week index rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DateUtilsTest {

    /**
     * Sets the JDK and the Joda default zones together so that both agree. It then fixes Joda's
     * current time to the given local hour, so DateTime.now() returns that moment until reset.
     */
    private void at(String zone, int year, int month, int day, int hour) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        DateTimeZone.setDefault(DateTimeZone.forID(zone));
        Locale.setDefault(Locale.US);
        DateTimeUtils.setCurrentMillisFixed(new DateTime(year, month, day, hour, 0).getMillis());
    }

    @After
    public void reset() {
        // Only the clock is restored; the default zones and the locale stay as the last at() call
        // left them.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void weekIndexCountsSundayStartWeeksFrom1970_01_04() {
        // 2024-01-07 is a Sunday, 2818 weeks after 1970-01-04
        at("UTC", 2024, 1, 7, 10);
        // 1970-01-04 to 2024-01-07 is 19726 days, exactly 2818 weeks, so this Sunday opens week
        // 2818.
        assertEquals(2818, DateUtils.INSTANCE.getCurrentWeekIndex());
        // On the Sunday that opens a week, the last full week is the one before it (2817); by that
        // week's Saturday it is the current week (2818).
        assertEquals(2817, DateUtils.INSTANCE.getLastSundayWeekIndex());
        // the Saturday that ends the same week
        at("UTC", 2024, 1, 13, 23);
        assertEquals(2818, DateUtils.INSTANCE.getCurrentWeekIndex());
        assertEquals(2818, DateUtils.INSTANCE.getLastSundayWeekIndex());
        // east of UTC the local Sunday's midnight falls on the UTC Saturday, and still gives the week
        at("Asia/Shanghai", 2024, 1, 10, 9);
        // In Shanghai, 09:00 on Wednesday Jan 10 falls in the week whose local Sunday midnight is
        // 16:00 UTC on Jan 6, and it is still week 2818.
        assertEquals(2818, DateUtils.INSTANCE.getCurrentWeekIndex());
        at("America/Los_Angeles", 2024, 1, 14, 1);
        // In Los Angeles, 01:00 on Sunday Jan 14 is 09:00 UTC, so it already counts as the next
        // week, 2819.
        assertEquals(2819, DateUtils.INSTANCE.getCurrentWeekIndex());
    }

    @Test
    public void trendPointsRunBackFromTheLastFullWeek() {
        at("UTC", 2024, 1, 10, 12);
        DateTime now = DateTime.now();
        List<DateTime> twelve = DateUtils.INSTANCE.getTimeList(true, now);
        // Seven points, two weeks apart, that end on the last Sunday: 6 steps × 14 days = 84 days,
        // which is 12 weeks. The point's hour, 12:00, is kept from now.
        assertEquals(7, twelve.size());
        DateTime lastSunday = new DateTime(2024, 1, 7, 12, 0);
        assertEquals(lastSunday, twelve.get(6));
        assertEquals(lastSunday.minusDays(84), twelve.get(0));
        assertEquals(lastSunday.minusDays(70), twelve.get(1));
        List<DateTime> twentyFour = DateUtils.INSTANCE.getTimeList(false, now);
        // The false flag spans 24 weeks: the first point is 168 days back and the points are 28
        // days apart.
        assertEquals(lastSunday.minusDays(168), twentyFour.get(0));
        assertEquals(lastSunday.minusDays(140), twentyFour.get(1));
        // Jan 07 minus 84 days is Oct 15, 2023; the range is printed without a year.
        assertEquals("Oct 15 - Jan 07", DateUtils.INSTANCE.getWeekDisplay(now, true));
    }

    @Test
    public void weekTitlesShortenTheEndWithinOneMonth() {
        at("UTC", 2024, 1, 10, 12);
        // Jan 10 is a Wednesday; its week, Jan 07 to 13, stays within one month, so the end shows
        // only its day.
        assertEquals("Jan 07 - 13", DateUtils.INSTANCE.getTimeTitleShortString());
        assertEquals("Jan 07 - 13, 2024", DateUtils.INSTANCE.getTimeTitleString());
        at("UTC", 2024, 1, 31, 12);
        // A week that crosses into the next month prints the full end date.
        assertEquals("Jan 28 - Feb 03", DateUtils.INSTANCE.getTimeTitleShortString());
        assertEquals("Jan 28 - Feb 03, 2024", DateUtils.INSTANCE.getTimeTitleString());
        at("UTC", 2023, 12, 31, 12);
        // A week that crosses the year prints the year on both dates; the short form is not
        // checked here.
        assertEquals("Dec 31, 2023 - Jan 06, 2024", DateUtils.INSTANCE.getTimeTitleString());
        // the week before this one
        assertEquals("Dec 24 - 30, 2023", DateUtils.INSTANCE.getTimeTitleString(-1));
    }

    @Test
    public void formattersUseTheDeviceZoneAndA12HourClock() {
        at("America/New_York", 2024, 1, 7, 14);
        DateTime utc = new DateTime(2024, 1, 7, 19, 5, DateTimeZone.UTC);
        // 19:05 UTC is 14:05 in New York (UTC-5 in January). The date-time printer uses a 12-hour
        // clock with AM/PM, while the hour printer gives the 24-hour hour, "14".
        assertEquals("Jan 07 02:05 PM", FormatterUtils.INSTANCE.getDateTimeFormatterForZoneId().print(utc));
        assertEquals("14", FormatterUtils.INSTANCE.getHourFormatterForZoneId().print(utc));
    }
}
