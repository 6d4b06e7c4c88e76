package com.dalbero.brush.app.records;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.app.records.Brushing.next;
import static com.dalbero.brush.app.records.Brushing.open;
import static com.dalbero.brush.app.records.Brushing.sheet;
import static com.dalbero.brush.app.records.Brushing.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.ui.activity.RecordDetailActivity;
import com.dalbero.brush.app.ui.activity.ShareRecordActivity;
import com.dalbero.brush.base.data.protocol.BrushActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A4: one brushing record in detail, and the areas to improve that its quadrant colours give. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {
    /** The overlays of an improve-area page, in the order of quadrantColor. */
    private static final int[] AREAS = {R.id.mOutUpperRightIv, R.id.mOutUpperLeftIv, R.id.mOutLowerRightIv,
            R.id.mOutLowerLeftIv, R.id.mInUpperRightIv, R.id.mInUpperLeftIv, R.id.mInLowerRightIv, R.id.mInLowerLeftIv};

    @After
    public void close() {
        TestHosts.closeAll();
    }

    private static List<BrushActivity> recordsOf(Brushing brushing, String... colours) {
        String ada = brushing.profile("Ada").getProfileId();
        String tag = brushing.tag(ada);
        DateTime now = DateTime.now();
        for (int i = 0; i < colours.length; i++) brushing.session(tag, now.minusMinutes(60 - i), 100, colours[i]);
        return brushing.records(ada, now.minusDays(1), now);
    }

    private static RecordDetailActivity detail(BrushActivity record) {
        RecordDetailActivity screen = open(RecordDetailActivity.class, new Intent().putExtra("record_data", record));
        await(() -> ((BarChart) screen.findViewById(R.id.mEngagementChart)).getData() != null);
        // the areas come 200 ms after the record's details
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Which areas the middle page of the pager marks, as the colours read: 'x' marked, 'g' not. */
    private static String marked(RecordDetailActivity screen) {
        ViewPager pager = screen.findViewById(R.id.mImprovementPager);
        assertEquals(1, pager.getCurrentItem());
        View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(screen), 1);
        StringBuilder marks = new StringBuilder();
        for (int id : AREAS) marks.append(shown(page, id) ? 'x' : 'g');
        return marks.toString();
    }

    @Test
    public void aMeasuredRecordShowsItsTimingMovementEngagementAreasAndTips() {
        BrushActivity record = recordsOf(new Brushing(), "rggggggy").get(0);
        RecordDetailActivity screen = detail(record);

        assertEquals("100s", text(screen, R.id.mEfficientTimeTv).replace(" ", ""));
        assertEquals("180s", text(screen, R.id.mTotalTimeTv).replace(" ", ""));
        assertEquals("60%", text(screen, R.id.mCircularTv));
        assertEquals("10%", text(screen, R.id.mHorizontalTv));
        assertEquals("30%", text(screen, R.id.mVerticalTv));

        // engagement 20, 50, 80, 90, 100 against the limits 33 and 67: three green, one yellow, one red
        BarData data = ((BarChart) screen.findViewById(R.id.mEngagementChart)).getData();
        assertEquals(3, data.getDataSets().size());
        assertEquals(3, data.getDataSets().get(0).getEntryCount());
        assertEquals(1, data.getDataSets().get(1).getEntryCount());
        assertEquals(1, data.getDataSets().get(2).getEntryCount());

        assertEquals("xggggggx", marked(screen));
        // the tips the record has, and none for what went well
        assertTrue(shown(screen, R.id.mBrushTipContainer));
        assertEquals("Brush for two full minutes.", text(screen, R.id.mBrushTipTv));
        assertTrue(shown(screen, R.id.mImprovementTipContainer));
        assertFalse(shown(screen, R.id.mMovementTipContainer));
        assertFalse(shown(screen, R.id.mEngagementTipContainer));

        // the info sheets
        tap(screen.findViewById(R.id.mBrushDurationInfoIv));
        sheet(screen, "LearnTimingMetricsBottomSheetDialogFragment");
        tap(screen.findViewById(R.id.mMovementInfoIv));
        sheet(screen, "BrushInfoBottomSheetDialogFragment");
        tap(screen.findViewById(R.id.mEngagementInfoIv));
        sheet(screen, "LearnEngagementBottomSheetDialogFragment");

        // Share hands the record to the share screen
        tap(screen.findViewById(R.id.mShareBtn));
        BrushActivity shared = next(screen, ShareRecordActivity.class).getParcelableExtra("record_data");
        assertEquals(record.getCreateTime(), shared.getCreateTime());
    }

    @Test
    public void theAreasToImproveAreTheOnesNotBrushedWell() {
        Brushing brushing = new Brushing();
        List<BrushActivity> records = recordsOf(brushing, "gggggggg", "gyrggrgg");
        assertEquals("gggggggg", records.get(0).getQuadrantColor());

        // the record detail's pages mark each area not green
        assertEquals("gggggggg", marked(detail(records.get(0))));
        assertEquals("gxxggxgg", marked(detail(records.get(1))));

        // the shared card marks them too, and says whether any needs attention
        for (BrushActivity record : records) {
            ShareRecordActivity card = open(ShareRecordActivity.class, new Intent().putExtra("record_data", record));
            boolean any = !record.getQuadrantColor().equals("gggggggg");
            assertEquals(any ? "Some areas need more attention." : "Well done! Every area was brushed well.",
                    text(card, R.id.mImproveHintTv));
            assertEquals(any, shown(card, R.id.mCenterOutUpperLeftIv));
            assertEquals(any, shown(card, R.id.mCenterOutLowerRightIv));
            assertEquals(any, shown(card, R.id.mCenterInUpperLeftIv));
            assertFalse(shown(card, R.id.mCenterOutUpperRightIv));
            assertFalse(shown(card, R.id.mCenterInLowerLeftIv));
        }

        // a record added by hand has none of this
        String leo = brushing.profile("Leo").getProfileId();
        brushing.manual(leo, DateTime.now().minusHours(1), 90);
        BrushActivity manual = brushing.records(leo, DateTime.now().minusDays(1), DateTime.now()).get(0);
        RecordDetailActivity screen = open(RecordDetailActivity.class, new Intent().putExtra("record_data", manual));
        assertTrue(shown(screen, R.id.mManualAddTitleTv));
        assertTrue(shown(screen, R.id.mImprovementNoDataTv));
        assertFalse(shown(screen, R.id.mImprovementDataContainer));
        assertFalse(shown(screen, R.id.mEngagementDataContainer));
    }
}
