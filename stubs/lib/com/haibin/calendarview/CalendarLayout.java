/*
 * Small replacement of haibin CalendarView (com.haibin.calendarview, not served by any registry) for
 * this app: the container of a CalendarView and the content
 * below it (a vertical LinearLayout). shrink() folds the calendar to the week of the selected day;
 * a downward fling on the calendar opens the month again, an upward one folds it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void shrink() {
        CalendarView calendarView = find(this);
        if (calendarView != null) {
            calendarView.showWeek(true);
        }
    }

    private static CalendarView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
