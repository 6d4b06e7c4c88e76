/*
 * Drives the two sheets the month screen opens, one for deleting brushing records and one for
 * marking days away, inside a bare AppCompatActivity, and seeds and checks the data through
 * HardwareRestServiceImpl. Each test seeds the backend, shows the sheet through the fragment
 * manager, then gives it its data and listener. It waits for the sheet to finish loading and acts
 * through taps, dialog presses or raw touch events. tapDay and swipeToNextMonth act on the
 * calendar's day grid; tapDay works out the cell position from the month's first weekday and its
 * length. awayDays turns the service's away-day answer into one 0 or 1 character per day.
 */
package com.dalbero.brush.hardware;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static com.dalbero.brush.hardware.Screens.press;
import static com.dalbero.brush.hardware.Screens.row;
import static com.dalbero.brush.hardware.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.WhichButton;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;
import com.dalbero.brush.hardware.ui.fragment.DeleteRecordBottomSheetDialogFragment;
import com.dalbero.brush.hardware.ui.fragment.MarkAwayBottomSheetDialogFragment;

import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sheets that the month screen opens over itself, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MonthSheetsTest {
    private HardwareRestServiceImpl service;
    private AppCompatActivity month;

    @Before
    public void signIn() {
        TestHosts.backend();
        TestHosts.signedInUser();
        service = new HardwareRestServiceImpl();
        month = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Formats a local time as UTC in the same pattern HardwareRestServiceTest uses; 08:00 in a
     * zone two hours ahead becomes 06:00 with a Z suffix.
     */
    private static String utc(DateTime time) {
        return time.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    @Test
    public void deletingARecordRemovesItFromTheMonth() {
        String ana = first(service.addProfile(HardwareRestServiceTest.profile("Ana"))).getProfileId();
        // Two records, on the first and second day of the current month at 08:00 local time,
        // inside the month the sheet will show.
        DateTime first = DateTime.now().withDayOfMonth(1).withTime(8, 0, 0, 0);
        first(service.postRecord(ana, utc(first), 120));
        first(service.postRecord(ana, utc(first.plusDays(1)), 90));

        // An array, so the lambda can set it; lambdas can only capture effectively final locals.
        boolean[] told = {false};
        DeleteRecordBottomSheetDialogFragment sheet = DeleteRecordBottomSheetDialogFragment.Companion.newInstance();
        sheet.show(month.getSupportFragmentManager(), "deleteRecord");
        // Data and listener are given after show; Joda's month of year is 1-based.
        sheet.setCurrentData(first.getYear(), first.getMonthOfYear(), ana);
        sheet.setOnDeleteActivityListener(() -> told[0] = true);
        View view = Screens.sheet(month, "deleteRecord").requireView();
        RecyclerView records = view.findViewById(R.id.mMonthRecordRv);
        // The sheet loads its records by itself, so the test waits for both before checking the
        // total.
        await(() -> records.getAdapter().getItemCount() == 2);
        TextView total = view.findViewById(R.id.mTotalBrushTv);
        assertEquals(month.getString(R.string.month_total_brush, 2), total.getText().toString());

        tap(row(records, 0));
        press(WhichButton.POSITIVE);
        await(() -> records.getAdapter().getItemCount() == 1);
        assertEquals(month.getString(R.string.month_total_brush, 1), total.getText().toString());
        // The range runs from the day before the first record to three days after it and covers
        // both seeded days, so one result shows that the deletion reached the server.
        assertEquals(1, first(service.getProfileRecordList(ana, first.minusDays(1), first.plusDays(3))).size());
        tap(view.findViewById(R.id.mCancelIv));
        assertTrue(told[0]);
    }

    /** Taps the day of the shown month on the calendar, as a finger would. */
    private static void tapDay(ViewGroup calendar, int year, int monthOfYear, int day) {
        View days = calendar.getChildAt(1);
        // The calendar is measured at 700 pixels wide with free height, laid out, and its grid is
        // drawn once into an off-screen bitmap, so the grid has real sizes before its cells are
        // worked out.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        days.draw(new Canvas(Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888)));
        // Counts the blank cells before day 1, with Sunday as the first column; GregorianCalendar
        // months are 0-based, hence monthOfYear - 1.
        int lead = new GregorianCalendar(year, monthOfYear - 1, 1).get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // For a 31-day month that starts on a Wednesday, lead is 3, day 10 falls in cell 12, and
        // rows is ceil(34 / 7) = 5.
        int cell = lead + day - 1, rows = (int) Math.ceil((lead + new GregorianCalendar(year, monthOfYear - 1, 1)
                .getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) / 7.0);
        float w = days.getWidth() / 7f, h = days.getHeight() / (float) rows;
        // With a 700 pixel grid each cell is 100 wide, so cell 12 (column 5, row 1) is tapped at x
        // = 550, halfway down the second row.
        float x = (cell % 7 + 0.5f) * w, y = (cell / 7 + 0.5f) * h;
        long t = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void swipeToNextMonth(ViewGroup calendar) {
        View days = calendar.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // A quick right-to-left drag from x 600 to x 100 along y 50, within 20 ms, which pages the
        // calendar forward.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 50, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 350, 50, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    private String awayDays(String profileId, DateTime when) {
        // The answer has the form posted below: profile id, month key and day flags separated by
        // '=', ending in ';'. The third field without ';' is one flag per day; an empty answer
        // gives an empty string.
        String answer = first(service.getMarkAway(profileId, when.getYear(), when.getMonthOfYear()));
        return answer.isEmpty() ? "" : answer.split("=")[2].replace(";", "");
    }

    @Test
    public void daysMarkedAwayAreKeptPerMonthForThisAndOtherProfiles() {
        ProfileData ana = first(service.addProfile(HardwareRestServiceTest.profile("Ana")));
        ProfileData ben = first(service.addProfile(HardwareRestServiceTest.profile("Ben")));
        DateTime now = DateTime.now(), next = now.plusMonths(1).withDayOfMonth(1);
        // The year followed by the zero-padded month, so March is written 03, between '=' signs.
        String monthKey = String.format("=%d%02d=", now.getYear(), now.getMonthOfYear());
        // The flags 001 mark day 3 of this month away, for Ana only, before the sheet opens.
        first(service.postMarkAway(ana.getProfileId() + monthKey + "001;"));

        boolean[] told = {false};
        MarkAwayBottomSheetDialogFragment sheet = MarkAwayBottomSheetDialogFragment.Companion.newInstance();
        sheet.show(month.getSupportFragmentManager(), "markAway");
        sheet.setCurrentData(ana.getProfileId());
        sheet.setOnMarkAwayListener(() -> told[0] = true);
        View view = Screens.sheet(month, "markAway").requireView();
        ViewGroup calendar = view.findViewById(R.id.mCalendarView);
        // The sheet loads Ana's away days and preselects them; one selected day means day 3 has
        // arrived.
        await(() -> ((com.haibin.calendarview.CalendarView) calendar).getMultiSelectCalendars().size() == 1);

        // this month's 10th, then the 5th of the next month; and Ben too
        tapDay(calendar, now.getYear(), now.getMonthOfYear(), 10);
        swipeToNextMonth(calendar);
        await(() -> true);
        String[] months = month.getResources().getStringArray(R.array.month_title);
        assertEquals(months[next.getMonthOfYear() - 1] + " " + next.getYear(),
                ((TextView) view.findViewById(R.id.mMonthYearTitleTv)).getText().toString());
        tapDay(calendar, next.getYear(), next.getMonthOfYear(), 5);
        RecyclerView others = view.findViewById(R.id.mProfileRv);
        // The list holds the other profiles, here only Ben, and tapping his row includes him in
        // the save.
        assertEquals(1, others.getAdapter().getItemCount());
        tap(row(others, 0));
        tap(view.findViewById(R.id.mSaveBtnTv));
        await(() -> told[0]);

        for (ProfileData profile : new ProfileData[]{ana, ben}) {
            String days = awayDays(profile.getProfileId(), now);
            assertEquals(now.dayOfMonth().getMaximumValue(), days.length());
            // Days 3 and 10 are away for both profiles, so Ben also receives the day Ana had
            // before; the first name in the message tells which profile failed.
            assertEquals(profile.getFirstName(), "0010000001", days.substring(0, 10));
            assertEquals(profile.getFirstName(), "00001", awayDays(profile.getProfileId(), next).substring(0, 5));
        }
    }
}
