/*
 * Small replacement of haibin CalendarView (com.haibin.calendarview, not served by any registry) for
 * this app: a month grid in which a tap adds or removes a day
 * of the selection. The subclass's hooks: onDrawSelected for a selected day (with whether the days
 * before and after it are selected too; true asks for the scheme too), onDrawScheme for a day with
 * a scheme (with whether it is selected), then onDrawText.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MultiMonthView extends BaseView {

    public MultiMonthView(Context context) {
        super(context);
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int index, int x, int y, boolean hasScheme,
            boolean isSelected) {
        boolean drawScheme = hasScheme;
        if (isSelected) {
            boolean previousSelected = mDelegate.isSelected(calendar.plusDays(-1));
            boolean nextSelected = mDelegate.isSelected(calendar.plusDays(1));
            drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme, previousSelected, nextSelected)
                    && hasScheme;
        }
        if (drawScheme) {
            onDrawScheme(canvas, calendar, x, y, isSelected);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
            boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
