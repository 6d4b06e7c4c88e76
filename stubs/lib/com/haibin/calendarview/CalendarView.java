/*
 * Small replacement of haibin CalendarView (com.haibin.calendarview, not served by any registry) for
 * this app: the calendar widget. It shows a month grid (or,
 * inside a shrunk CalendarLayout, one week) through the month, week and week-bar classes that the
 * layout names (attrs_calendarview.xml), made by reflection with their (Context) constructor. A
 * tap selects a day (a MultiMonthView toggles it in the multi-selection); a horizontal fling turns
 * the month (or week); the days carry the scheme texts that the app sets; the listeners hear of
 * selections, intercepted days, month changes and switches between month and week.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.dalbero.brush.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        /** True when the month is shown, false when the week is. */
        void onViewChange(boolean isMonthView);
    }

    public interface OnCalendarSelectListener {
        /** A day outside the selectable range was tapped; this calendar sets no range. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarInterceptListener {
        /** True keeps the day from being selected. */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    final int mItemHeight;
    final float mDayTextSize;
    final int mCurMonthTextColor;
    final int mOtherMonthTextColor;
    final int mCurDayTextColor;
    final int mSelectedTextColor;
    final int mSelectedThemeColor;
    final int mSchemeTextColor;
    final int mCurDayLunarTextColor;
    private final int mWeekStart;

    private final Calendar mToday = Calendar.of(java.util.Calendar.getInstance());
    private int mShownYear = mToday.getYear();
    private int mShownMonth = mToday.getMonth();
    private Calendar mSelected = mToday;
    private final List<Calendar> mMultiSelect = new ArrayList<>();
    private final Map<String, String> mSchemes = new HashMap<>();

    private WeekBar mWeekBar;
    private final BaseView mMonthView;
    private WeekView mWeekView;
    private boolean mWeekShown;
    /** A day of the week shown while shrunk. */
    private Calendar mWeekDay = mToday;

    private OnMonthChangeListener mMonthChangeListener;
    private OnViewChangeListener mViewChangeListener;
    private OnCalendarSelectListener mSelectListener;
    private OnCalendarInterceptListener mInterceptListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        String weekViewClass = a.getString(R.styleable.CalendarView_week_view);
        String weekBarClass = a.getString(R.styleable.CalendarView_week_bar_view);
        mWeekStart = a.getInt(R.styleable.CalendarView_week_start_with, java.util.Calendar.SUNDAY);
        mItemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_item_height, (int) (46 * density));
        mDayTextSize = a.getDimension(R.styleable.CalendarView_day_text_size,
                14 * getResources().getDisplayMetrics().scaledDensity);
        mCurMonthTextColor = a.getColor(R.styleable.CalendarView_current_month_text_color, 0xFF333333);
        mOtherMonthTextColor = a.getColor(R.styleable.CalendarView_other_month_text_color, 0xFFCCCCCC);
        mCurDayTextColor = a.getColor(R.styleable.CalendarView_current_day_text_color, 0xFF333333);
        mSelectedTextColor = a.getColor(R.styleable.CalendarView_selected_text_color, 0xFFFFFFFF);
        mSelectedThemeColor = a.getColor(R.styleable.CalendarView_selected_theme_color, 0xFF2EBFDE);
        mSchemeTextColor = a.getColor(R.styleable.CalendarView_scheme_text_color, 0x662EBFDE);
        mCurDayLunarTextColor = a.getColor(R.styleable.CalendarView_current_day_lunar_text_color, 0xFFE0E0E0);
        a.recycle();

        if (weekBarClass != null) {
            mWeekBar = (WeekBar) create(context, weekBarClass);
            addView(mWeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mWeekBar.onWeekStartChange(mWeekStart);
            mWeekBar.onDateSelected(mSelected, mWeekStart, false);
        }
        if (monthViewClass == null) {
            throw new IllegalArgumentException("CalendarView needs app:month_view");
        }
        mMonthView = (BaseView) create(context, monthViewClass);
        mMonthView.setup(this);
        addView(mMonthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (weekViewClass != null) {
            mWeekView = (WeekView) create(context, weekViewClass);
            mWeekView.setup(this);
            mWeekView.setVisibility(GONE);
            addView(mWeekView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refresh();
    }

    private static Object create(Context context, String className) {
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make " + className, e);
        }
    }

    private boolean isMultiSelect() {
        return mMonthView instanceof MultiMonthView;
    }

    // ---------- what the app calls ----------

    /** Today's year. */
    public int getCurYear() {
        return mToday.getYear();
    }

    /** Today's month, 1 to 12. */
    public int getCurMonth() {
        return mToday.getMonth();
    }

    /** Gives these days (keyed by Calendar.toString()) their schemes, in place of the ones before. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        for (Calendar calendar : schemes.values()) {
            mSchemes.put(calendar.toString(), calendar.getScheme());
        }
        refresh();
    }

    public void clearSchemeDate() {
        mSchemes.clear();
        refresh();
    }

    public List<Calendar> getMultiSelectCalendars() {
        return new ArrayList<>(mMultiSelect);
    }

    /** Adds the days to the multi-selection. */
    public void putMultiSelect(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            if (!mMultiSelect.contains(calendar)) {
                mMultiSelect.add(calendar);
            }
        }
        refresh();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mViewChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
    }

    // ---------- what the views call ----------

    boolean isSelected(Calendar calendar) {
        return isMultiSelect() ? mMultiSelect.contains(calendar) : calendar.equals(mSelected);
    }

    void onDayClicked(Calendar calendar) {
        if (mInterceptListener != null && mInterceptListener.onCalendarIntercept(calendar)) {
            mInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (isMultiSelect()) {
            if (!mMultiSelect.remove(calendar)) {
                mMultiSelect.add(calendar);
            }
            refresh();
            return;
        }
        mSelected = calendar;
        mWeekDay = calendar;
        if (mWeekBar != null) {
            mWeekBar.onDateSelected(calendar, mWeekStart, true);
        }
        showMonth(calendar.getYear(), calendar.getMonth());
        refresh();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(calendar, true);
        }
    }

    /** Left turns to the next month (week), right to the previous; up and down fold and open. */
    void onFling(float velocityX, float velocityY) {
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            int step = velocityX < 0 ? 1 : -1;
            if (mWeekShown) {
                mWeekDay = mWeekDay.plusDays(7 * step);
                showMonth(mWeekDay.getYear(), mWeekDay.getMonth());
            } else {
                int months = mShownYear * 12 + mShownMonth - 1 + step;
                showMonth(months / 12, months % 12 + 1);
            }
            refresh();
        } else if (insideCalendarLayout()) {
            showWeek(velocityY < 0);
        }
    }

    private boolean insideCalendarLayout() {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof CalendarLayout) {
                return true;
            }
        }
        return false;
    }

    /** Folds to the week of the selected day (or of the shown month's first day), or opens the month. */
    void showWeek(boolean week) {
        if (mWeekView == null || week == mWeekShown) {
            return;
        }
        mWeekShown = week;
        if (week) {
            boolean selectedShown = mSelected.getYear() == mShownYear && mSelected.getMonth() == mShownMonth;
            mWeekDay = selectedShown && !isMultiSelect() ? mSelected : firstOfShownMonth();
        }
        mMonthView.setVisibility(week ? GONE : VISIBLE);
        mWeekView.setVisibility(week ? VISIBLE : GONE);
        refresh();
        if (mViewChangeListener != null) {
            mViewChangeListener.onViewChange(!week);
        }
    }

    private Calendar firstOfShownMonth() {
        Calendar first = new Calendar();
        first.setYear(mShownYear);
        first.setMonth(mShownMonth);
        first.setDay(1);
        return first;
    }

    private void showMonth(int year, int month) {
        if (year == mShownYear && month == mShownMonth) {
            return;
        }
        mShownYear = year;
        mShownMonth = month;
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
    }

    /** Lays out the shown month (from the week start before its 1st) and the shown week again. */
    private void refresh() {
        Calendar first = firstOfShownMonth();
        int lead = (first.getWeek() - mWeekStart + 7) % 7;
        int days = first.toGregorian().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int cells = (lead + days + 6) / 7 * 7;
        mMonthView.setItems(days(first.plusDays(-lead), cells));
        if (mWeekView != null) {
            int weekLead = (mWeekDay.getWeek() - mWeekStart + 7) % 7;
            mWeekView.setItems(days(mWeekDay.plusDays(-weekLead), 7));
        }
    }

    private List<Calendar> days(Calendar start, int count) {
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Calendar day = start.plusDays(i);
            day.setCurrentMonth(day.getYear() == mShownYear && day.getMonth() == mShownMonth);
            day.setCurrentDay(day.equals(mToday));
            day.setScheme(mSchemes.get(day.toString()));
            days.add(day);
        }
        return days;
    }
}
