/*
 * Tests the progress screen, which shows a profile's brushing trends for the latest 12 or 24 full
 * weeks and pages back and forth. The test posts manual records around the last full
 * Sunday-to-Saturday week, opens ProgressActivity and reads the counts from its text views. It
 * then pages back and forward with the arrow buttons, switches to 24 weeks and opens two info
 * sheets. A second test checks the singular and plural unit words from ChartUtils.
 */
package com.dalbero.brush.app.records;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.app.records.Brushing.open;
import static com.dalbero.brush.app.records.Brushing.sheet;
import static com.dalbero.brush.app.records.Brushing.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.ui.activity.ProgressActivity;
import com.dalbero.brush.app.utils.ChartUtils;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.github.mikephil.charting.charts.ScatterChart;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A5: a profile's 12- and 24-week trends, paged back and forth up to the last full week. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    @After
    public void close() {
        TestHosts.closeAll();
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theTrendsOfTheLastFullWeeksPageBackAndForth() {
        Brushing brushing = new Brushing();
        ProfileData ada = brushing.profile("Ada");
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // getDayOfWeek() % 7 is the number of days since Sunday, so a Wednesday goes back 3 days
        // and a Sunday stays on today.
        DateTime thisWeek = today.minusDays(today.getDayOfWeek() % 7); // Sunday
        // the last full week: twice a day for 130 s, which meets the goal (14 brushes of 2 minutes)
        for (int day = 0; day < 7; day++) {
            // Each day of the last full week gets a brush at 08:00 and at 20:00, 130 s each, which
            // makes 14.
            brushing.manual(ada.getProfileId(), thisWeek.minusWeeks(1).plusDays(day).plusHours(8), 130);
            brushing.manual(ada.getProfileId(), thisWeek.minusWeeks(1).plusDays(day).plusHours(20), 130);
        }
        // three weeks before: one short brush; this week: one that the trends leave out
        brushing.manual(ada.getProfileId(), thisWeek.minusWeeks(3).plusDays(2).plusHours(8), 60);
        // A brush at 01:00 on this Sunday falls in the unfinished current week.
        brushing.manual(ada.getProfileId(), thisWeek.plusHours(1), 60);

        ProgressActivity screen = open(ProgressActivity.class, new Intent().putExtra("profile_data", ada));
        // Waiting for the met-goal count shows that the trends have loaded.
        await(() -> text(screen, R.id.mMetGoalCountTv).equals("1"));
        assertEquals("week", text(screen, R.id.mMetGoalTv));
        // 12 weeks with one met gives 11 unmet.
        assertEquals("11", text(screen, R.id.mUnmetGoalCountTv));
        assertEquals("weeks", text(screen, R.id.mUnMetGoalTv));
        assertEquals("7", text(screen, R.id.mTwoTimesDayTv));
        // The one day brushed once is the day of the 60-second brush three weeks back.
        assertEquals("1", text(screen, R.id.mOneTimeDayTv));
        assertEquals("day", text(screen, R.id.mOneDayTv));
        // 12 weeks have 84 days; 84 - 7 - 1 = 76 days without a brush.
        assertEquals("76", text(screen, R.id.mZeroTimesTv));
        assertEquals("14", text(screen, R.id.mMoreThan120Tv));
        assertEquals("events", text(screen, R.id.mMoreThan120LabelTv));
        assertEquals("1", text(screen, R.id.mLessThan120Tv));
        assertEquals("event", text(screen, R.id.mLessThan120LabelTv));
        assertEquals("125", text(screen, R.id.mAvgDurationTv)); // (14 * 130 + 60) / 15
        // 15 points, one for each brush in the range; this week's brush is left out.
        assertEquals(15, ((ScatterChart) screen.findViewById(R.id.mBrushTimeOfDayScatterChart)).getData()
                .getDataSets().get(0).getEntryCount());

        // the newest page ends with the last full week: no paging forward
        assertFalse(screen.findViewById(R.id.mRightSelectBtn).isEnabled());
        // The date-range label is kept so the test can check that paging forward comes back to the
        // same page.
        String newest = text(screen, R.id.mDateTv);
        tap(screen.findViewById(R.id.mLeftSelectBtn));
        // The earlier page has no met week, so it does not contain the last full week.
        await(() -> text(screen, R.id.mMetGoalCountTv).equals("0"));
        assertEquals("12", text(screen, R.id.mUnmetGoalCountTv));
        assertNotEquals(newest, text(screen, R.id.mDateTv));
        assertTrue(screen.findViewById(R.id.mRightSelectBtn).isEnabled());
        tap(screen.findViewById(R.id.mRightSelectBtn));
        await(() -> text(screen, R.id.mMetGoalCountTv).equals("1"));
        assertEquals(newest, text(screen, R.id.mDateTv));
        // Back on the newest page, paging forward is disabled again.
        assertFalse(screen.findViewById(R.id.mRightSelectBtn).isEnabled());

        // 24 weeks up to the same week
        tap(screen.findViewById(R.id.mPaginatorTwoTv));
        // 24 weeks with one met leaves 23 unmet.
        await(() -> text(screen, R.id.mUnmetGoalCountTv).equals("23"));
        assertEquals("1", text(screen, R.id.mMetGoalCountTv));
        // 24 weeks have 168 days; 168 - 7 - 1 = 160.
        assertEquals("160", text(screen, R.id.mZeroTimesTv));
        assertFalse(screen.findViewById(R.id.mRightSelectBtn).isEnabled());

        // the info sheets say what each chart shows
        tap(screen.findViewById(R.id.mWeeklyGoalInfoIv));
        // Both info sheets use the same fragment tag, so only the shown content differs.
        DialogFragment info = sheet(screen, "ChartGenericInfoBottomSheetDialogFragment");
        assertEquals("Weekly goal achievement",
                ((TextView) info.requireView().findViewById(R.id.mChartTitleTv)).getText().toString());
        info.dismiss();
        // Waiting for the old sheet to leave means the next lookup under the same tag finds the
        // new sheet.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("ChartGenericInfoBottomSheetDialogFragment") == null);
        tap(screen.findViewById(R.id.mTeethCoverageInfoIv));
        info = sheet(screen, "ChartGenericInfoBottomSheetDialogFragment");
        assertEquals("Teeth coverage", ((TextView) info.requireView().findViewById(R.id.mChartTitleTv)).getText().toString());
    }

    @Test
    public void countsTakeTheirUnitInTheSingularForOneOnly() {
        // Zero and other counts above one take the plural; only 1 takes the singular.
        assertEquals("days", ChartUtils.INSTANCE.getDayDisplay(0));
        assertEquals("day", ChartUtils.INSTANCE.getDayDisplay(1));
        assertEquals("days", ChartUtils.INSTANCE.getDayDisplay(2));
        assertEquals("weeks", ChartUtils.INSTANCE.getWeekDisplay(0));
        assertEquals("week", ChartUtils.INSTANCE.getWeekDisplay(1));
        assertEquals("weeks", ChartUtils.INSTANCE.getWeekDisplay(24));
        assertEquals("events", ChartUtils.INSTANCE.getEventDisplay(0));
        assertEquals("event", ChartUtils.INSTANCE.getEventDisplay(1));
        assertEquals("events", ChartUtils.INSTANCE.getEventDisplay(84));
    }
}
