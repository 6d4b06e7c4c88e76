/*
 * Small replacement of haibin CalendarView (com.haibin.calendarview, not served by any registry) for
 * this app: the row of weekday names above the days. The app's
 * subclass puts one child view per weekday in it; the calendar tells it the first day of the week
 * and each selected day.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** A day was selected (by a tap when isClick); weekStart is 1 Sunday, 2 Monday or 7 Saturday. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** The first day of the week is set: 1 Sunday, 2 Monday or 7 Saturday. */
    protected void onWeekStartChange(int weekStart) {
    }

    /** The column of the day's weekday, 0 to 6, when the week starts on weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        return (calendar.getWeek() - weekStart + 7) % 7;
    }
}
