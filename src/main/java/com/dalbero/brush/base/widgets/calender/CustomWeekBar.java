/*
 * Weekday header row for the calendar, built from a layout whose children are TextViews in column
 * order. Selecting a date moves the selected state from the previously marked column to the date's
 * column, and a week-start change relabels every column.
 */
package com.dalbero.brush.base.widgets.calender;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dalbero.brush.base.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

public class CustomWeekBar extends WeekBar {

    /**
     * Column last marked selected; starts at 0, so the first selection clears column 0.
     */
    private int mPreSelectedIndex;


    public CustomWeekBar(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(mPreSelectedIndex).setSelected(false);
        // Assumes the returned index is a valid child; getChildAt returns null otherwise.
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        mPreSelectedIndex = index;
    }

    /**
     * 修改周起始,需要在这个方法自定义修改逻辑
     */
    @Override
    protected void onWeekStartChange(int weekStart) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekString(i, weekStart));
        }
    }

    private String getWeekString(int i, int weekStart) {
        // With weekStart 2 labels shift left: column 0 takes weekArray[1] and column 6 wraps to
        // weekArray[0]; any value besides 1 or 2 shifts right, so column 0 takes weekArray[6].
        String[] weekArray = getContext().getResources().getStringArray(R.array.year_view_week_string_array);
        String weekString;
        if (weekStart == 1){
            weekString = weekArray[i];
        }else if (weekStart == 2){
            weekString = (i==6)?weekArray[0]:weekArray[i+1];
        }else {
            weekString = (i == 0)?weekArray[6]:weekArray[i-1];
        }
        return weekString;
    }
}
