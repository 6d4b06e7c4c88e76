/*
 * Tests the month-records screen, which shows one profile's records for a month as a calendar and
 * as a list. Each test makes a user through Brushing. withRecords posts manual records on chosen
 * days of last month, and the test opens MonthRecordActivity, swipes its calendar back one month
 * and waits for the list. Day marks are read straight from the calendar's private scheme map: the
 * record count for the day, "0" for an empty day, or "5" for an away day. The delete and mark-away
 * sheets are found by fragment tag, and their changes are checked in both the list and the marks.
 * swipe() and tapDay() produce touch events from the calendar's geometry.
 */
package com.dalbero.brush.app.records;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static com.dalbero.brush.app.records.Brushing.open;
import static com.dalbero.brush.app.records.Brushing.row;
import static com.dalbero.brush.app.records.Brushing.sheet;
import static com.dalbero.brush.app.records.Brushing.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.ui.activity.MonthRecordActivity;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.hardware.ui.activity.ProfileDetailActivity;
import com.haibin.calendarview.CalendarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.RouteTableScan;

/** A3: one profile's month of records, as a calendar and a list; delete and mark away. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteTableScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class MonthRecordsTest {
    /**
     * Midnight on the 1st of last month; each test swipes the calendar to this month and posts its
     * records here.
     */
    private final DateTime last = DateTime.now().minusMonths(1).withDayOfMonth(1).withTimeAtStartOfDay();
    /**
     * The scheme map's keys are this yyyyMM string followed by a two-digit day, so month + "10" is
     * the 10th.
     */
    private final String month = last.toString("yyyyMM");

    @After
    public void close() {
        TestHosts.closeAll();
    }

    /** Records of last month: day of the month -> how many. */
    private ProfileData withRecords(Brushing brushing, int[][] days) {
        // Each pair is {day of month, count}; the records start at 07:00 and go one hour apart,
        // 120 s each, so {20, 4} gives 07:00 to 10:00 on the 20th.
        ProfileData mia = brushing.profile("Mia");
        for (int[] day : days) {
            for (int i = 0; i < day[1]; i++) {
                // The hour offset stays small enough not to reach the next day for the counts used
                // here (at most 6, ending at 12:00).
                brushing.manual(mia.getProfileId(), last.withDayOfMonth(day[0]).plusHours(7 + i), 120);
            }
        }
        return mia;
    }

    @Test
    public void theMonthShownIsLoadedAndTheSheetsChangeIt() throws Exception {
        Brushing brushing = new Brushing();
        // 2 + 1 + 4 + 6 = 13 records, all in last month.
        ProfileData mia = withRecords(brushing, new int[][]{{3, 2}, {10, 1}, {20, 4}, {25, 6}});
        MonthRecordActivity screen = open(MonthRecordActivity.class, new Intent().putExtra("profile_data", mia));
        RecyclerView list = screen.findViewById(R.id.mMonthRecordRv);
        // The screen opens on the current month, which has no records, so the empty-state text
        // shows first.
        await(() -> screen.findViewById(R.id.mNoRecordTv).getVisibility() == View.VISIBLE);

        // the user turns to last month, which is loaded and marked
        CalendarView calendar = screen.findViewById(R.id.mCalendarView);
        // Child 1 of the calendar is the month pager; +1 flings to the earlier month.
        swipe(calendar.getChildAt(1), +1);
        await(() -> list.getAdapter().getItemCount() == 13);
        // The title spells the month in US English followed by the year.
        assertEquals(last.monthOfYear().getAsText(Locale.US) + " " + last.getYear(), text(screen.findViewById(R.id.mMonthYearTitleTv)));
        assertEquals("13 brushes this month", text(screen.findViewById(R.id.mTotalBrushTv)));
        // The 10th has one record, so its mark is "1".
        assertEquals("1", schemes(calendar).get(month + "10"));

        // a day scrolls the list to its first record
        tapDay(calendar.getChildAt(1), last, 10);
        // Measuring and laying out again at the list's own size applies the pending scroll before
        // the position is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Rows 0 and 1 are the 3rd's two records, so the 10th's first record is row 2.
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // the calendar folds to that week, where the 10th keeps its one dot
        View week = calendar.getChildAt(2);
        // Child 2 is the week view; it is laid out at the calendar's width so it can be drawn
        // here.
        week.measure(View.MeasureSpec.makeMeasureSpec(calendar.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        week.layout(0, 0, week.getMeasuredWidth(), week.getMeasuredHeight());
        // A Canvas subclass that only records the radius of each circle drawn, to see the day
        // dots.
        List<Float> radii = new ArrayList<>();
        week.draw(new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                radii.add(radius);
            }
        });
        assertEquals(View.VISIBLE, week.getVisibility());
        // The dot radius is 2 dp rounded to pixels; at a density of 1.5 that is 3.0.
        assertTrue(radii.contains((float) Math.round(2 * screen.getResources().getDisplayMetrics().density)));

        // Edit: the delete sheet lists the month; a record is deleted; closing the sheet reloads
        tap(screen.findViewById(R.id.mEditTv));
        // Waits until the sheet under the tag "deleteRecord" exists and has its view.
        DialogFragment delete = sheet(screen, "deleteRecord");
        RecyclerView sheetList = delete.requireView().findViewById(R.id.mMonthRecordRv);
        await(() -> sheetList.getAdapter().getItemCount() == 13);
        // Row 0 is one of the 3rd's records; tapping it asks for confirmation in a MaterialDialog,
        // accepted with the positive button.
        tap(row(sheetList, 0));
        tap(DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE));
        await(() -> sheetList.getAdapter().getItemCount() == 12);
        tap(delete.requireView().findViewById(R.id.mCancelIv));
        // The main list reloads only once the sheet is closed, and it then shows 12 records.
        await(() -> list.getAdapter().getItemCount() == 12);
        // The 3rd drops from two records to one.
        assertEquals("1", schemes(calendar).get(month + "03"));
        // The screen sets result code 102 once the records have changed.
        assertEquals(102, shadowOf(screen).getResultCode());

        // Mark away: the sheet turns to last month, the user picks the 5th and saves
        tap(screen.findViewById(R.id.mRightTv));
        // The mark-away sheet has its own calendar, which starts on the current month and so is
        // also swiped back.
        DialogFragment away = sheet(screen, "markAway");
        CalendarView awayCalendar = away.requireView().findViewById(R.id.mCalendarView);
        swipe(awayCalendar.getChildAt(1), +1);
        tapDay(awayCalendar.getChildAt(1), last, 5);
        tap(away.requireView().findViewById(R.id.mSaveBtnTv));
        // "5" is the mark for an away day, and it shows on the main calendar after saving.
        await(() -> "5".equals(schemes(calendar).get(month + "05")));
        // Any of the three states counts as the sheet being gone.
        assertTrue(away.isRemoving() || away.getDialog() == null || !away.getDialog().isShowing());
        // Marking a day away leaves the records as they were.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(102, shadowOf(screen).getResultCode());
    }

    @Test
    public void sameDayRecordsShareOneDateAndTheCalendarCountsUpToThreeUnlessAway() throws Exception {
        Brushing brushing = new Brushing();
        // 2 + 1 + 4 + 1 = 8 records.
        ProfileData leo = withRecords(brushing, new int[][]{{3, 2}, {10, 1}, {20, 4}, {21, 1}});
        // away on the 20th and the 22nd, the app's own request
        StringBuilder days = new StringBuilder();
        // One character for each day of the month, '1' for away; in a 30-day month that is 30
        // characters with '1' at the 20th and 22nd.
        for (int d = 1; d <= last.dayOfMonth().getMaximumValue(); d++) days.append(d == 20 || d == 22 ? '1' : '0');
        // The request body is profile id, month and day string joined with "=", ending in ";".
        first(brushing.service.postMarkAway(leo.getProfileId() + "=" + month + "=" + days + ";"));

        MonthRecordActivity screen = open(MonthRecordActivity.class, new Intent().putExtra("profile_data", leo));
        CalendarView calendar = screen.findViewById(R.id.mCalendarView);
        swipe(calendar.getChildAt(1), +1);
        RecyclerView list = screen.findViewById(R.id.mMonthRecordRv);
        await(() -> list.getAdapter().getItemCount() == 8);

        Map<String, String> schemes = schemes(calendar);
        assertEquals("2", schemes.get(month + "03"));
        assertEquals("1", schemes.get(month + "10"));
        // The 20th has four records but is away, and the away mark replaces the count.
        assertEquals("5", schemes.get(month + "20")); // away wins over four records
        assertEquals("1", schemes.get(month + "21"));
        assertEquals("5", schemes.get(month + "22")); // away without records
        // Only days with records or away get a mark, here five of them.
        assertEquals(5, schemes.size());

        // rows: the 3rd twice, the 10th, the 20th four times, the 21st; a day's date on its first row
        boolean[] dated = {true, false, true, true, false, false, false, true};
        // A day's first row shows the date and hides the half divider; the rows after it on the
        // same day do the opposite.
        for (int i = 0; i < dated.length; i++) {
            View row = row(list, i);
            assertEquals("row " + i, dated[i], row.findViewById(R.id.mDateTimeDayTv).getVisibility() == View.VISIBLE);
            assertEquals("row " + i, !dated[i], row.findViewById(R.id.mDividerHalfView).getVisibility() == View.VISIBLE);
        }
        assertEquals("03", text(row(list, 0).findViewById(R.id.mDateTimeDayTv)));
        // Row 3 is the first of the 20th's four rows, after two rows for the 3rd and one for the
        // 10th.
        assertEquals("20", text(row(list, 3).findViewById(R.id.mDateTimeDayTv)));
    }

    @Test
    public void aProfileCreatedBeforeTheMonthGetsAZeroFromThe1st() {
        // The created time is changed only in the profile given to the screen, not on the server.
        ProfileData mia = new Brushing().profile("Mia");
        // Set to the month before last, so the profile already exists for the whole of last month.
        mia.setCreatedTime(last.minusMonths(1).toString());
        MonthRecordActivity screen = open(MonthRecordActivity.class, new Intent().putExtra("profile_data", mia));
        // Waits for the current month to load before turning back.
        await(() -> screen.findViewById(R.id.mNoRecordTv).getVisibility() == View.VISIBLE);
        CalendarView calendar = screen.findViewById(R.id.mCalendarView);
        swipe(calendar.getChildAt(1), +1);
        // Waiting on the 2nd, not only the 1st, shows that the days after the 1st get a "0" too.
        await(() -> "0".equals(schemes(calendar).get(month + "02")));
        assertEquals("0", schemes(calendar).get(month + "01"));
        // Every day of last month has a mark, so the count equals the number of days in the month,
        // for example 30.
        assertEquals(last.dayOfMonth().getMaximumValue(), schemes(calendar).size());
    }

    @Test
    public void theProfileScreensOpenTheMonthWithTheMarkAwaySheetOfThatProfile() {
        Brushing brushing = new Brushing();
        ProfileData mia = brushing.profile("Mia");
        // The current month, because the sheet opened from a profile screen is not swiped back
        // here.
        DateTime thisMonth = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
        String key = thisMonth.toString("yyyyMM");

        // the profile screen's Mark away: a route with isNeedMarkAway and profileId
        ProfileDetailActivity detail = open(ProfileDetailActivity.class, new Intent().putExtra("profile", mia));
        // Tapping Mark away on the profile detail screen starts the month screen through a route.
        tap(detail.findViewById(R.id.mMarkAwayContainer));
        // The started intent is read from the application's shadow, not the detail activity's.
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MonthRecordActivity.class.getName(), routed.getComponent().getClassName());
        MonthRecordActivity screen = open(MonthRecordActivity.class, routed);
        // Opening the month screen from the route shows the mark-away sheet by itself.
        DialogFragment away = sheet(screen, "markAway");
        // Child 1 of the sheet's calendar is its month view, showing the current month.
        tapDay(((CalendarView) away.requireView().findViewById(R.id.mCalendarView)).getChildAt(1), thisMonth, 1);
        tap(away.requireView().findViewById(R.id.mSaveBtnTv));
        CalendarView calendar = screen.findViewById(R.id.mCalendarView);
        await(() -> "5".equals(schemes(calendar).get(key + "01")));

        // the profile home's Mark away: extras with the profile
        MonthRecordActivity second = open(MonthRecordActivity.class,
                new Intent().putExtra("profile_data", mia).putExtra("is_need_mark_away", true));
        // The is_need_mark_away extra also makes the sheet open by itself.
        away = sheet(second, "markAway");
        tapDay(((CalendarView) away.requireView().findViewById(R.id.mCalendarView)).getChildAt(1), thisMonth, 2);
        tap(away.requireView().findViewById(R.id.mSaveBtnTv));
        CalendarView calendar2 = second.findViewById(R.id.mCalendarView);
        await(() -> "5".equals(schemes(calendar2).get(key + "02")));
        // The 1st keeps the away mark saved through the first screen, so the second screen loaded
        // it from the server.
        assertEquals("5", schemes(calendar2).get(key + "01"));
    }

    static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The days' marks that the screen gave the calendar. */
    @SuppressWarnings("unchecked")
    static Map<String, String> schemes(CalendarView calendar) {
        // The screen's marks live in the calendar's private mSchemes field, keyed by yyyyMMdd,
        // with the mark text as the value.
        try {
            Field field = CalendarView.class.getDeclaredField("mSchemes");
            field.setAccessible(true);
            return (Map<String, String>) field.get(calendar);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** A horizontal fling: +1 to the right (the month before), -1 to the left. */
    static void swipe(View view, int direction) {
        // Every event in the gesture shares this down time and moves 10 ms forward.
        long t = SystemClock.uptimeMillis();
        // A fling to the right goes from x 20 to x 300 along y 40; -1 runs the same path
        // backwards.
        float from = direction > 0 ? 20 : 300, to = direction > 0 ? 300 : 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 40, 0));
        // Lets the pager finish the page change and any loading it starts.
        await(() -> true);
    }

    /** Taps a day of the month that the (Sunday-first) month view shows. */
    static void tapDay(View monthView, DateTime month, int day) {
        monthView.draw(new Canvas(Bitmap.createBitmap(monthView.getWidth(), monthView.getHeight(), Bitmap.Config.ARGB_8888)));
        // Joda counts Monday as 1 and Sunday as 7, so % 7 gives the blank cells before the 1st in
        // a Sunday-first grid; a Wednesday start gives 3.
        int lead = month.withDayOfMonth(1).getDayOfWeek() % 7;
        // Rows are the ceiling of (blanks + days) / 7; with 3 blanks and 31 days, (3 + 31 + 6) / 7
        // = 5.
        int rows = (lead + month.dayOfMonth().getMaximumValue() + 6) / 7;
        // The 10th with 3 blanks is cell 12.
        int index = lead + day - 1;
        float w = monthView.getWidth() / 7f, h = monthView.getHeight() / (float) rows;
        // Cell 12 is column 5, row 1; the tap lands in the middle of that cell.
        float x = (index % 7 + 0.5f) * w, y = (index / 7 + 0.5f) * h;
        long t = SystemClock.uptimeMillis();
        monthView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        monthView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        await(() -> true);
    }
}
