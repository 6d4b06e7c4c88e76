/*
 * Tests the per-profile home screen reached by tapping Mia's card on Home. Before any screen
 * opens, start writes a hub, a tag bound to Mia and two brushes of 130 and 100 seconds.
 * profileHome uses HomeTest.home to wait for the single card, clicks it and opens the intent that
 * click started. tap spaces clicks apart, sheet waits for a bottom sheet's view, and
 * turnAndConfirm drives a picker dialog by touch. The tests read screen texts, follow started
 * intents, and check saved values through Account's service or the global cache. Teardown closes
 * what TestHosts opened, and the rotation test takes down its own controller.
 */
package com.dalbero.brush.app.home;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.ui.activity.HomeActivity;
import com.dalbero.brush.app.ui.activity.HomeProfileActivity;
import com.dalbero.brush.app.ui.activity.MonthRecordActivity;
import com.dalbero.brush.app.ui.activity.ProgressActivity;
import com.dalbero.brush.app.ui.activity.RecordDetailActivity;
import com.dalbero.brush.app.ui.activity.ShareProfileActivity;
import com.dalbero.brush.base.data.protocol.BrushActivity;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.base.data.protocol.SensorData;
import com.dalbero.brush.base.data.protocol.WeekActivityData;
import com.dalbero.brush.base.utils.DateUtils;
import com.dalbero.brush.hardware.ui.activity.TrackerDetailActivity;
import com.dalbero.brush.provider.cache.GlobalCache;

import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppStart;
import stubs.RouteTableScan;

/** A2 Profile home, opened from the profile's card on Home, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = RouteTableScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ProfileHomeTest {
    /**
     * account, mia and tag are set in start; tests compare backend data and intent extras against
     * these ids.
     */
    private Account account;
    private ProfileData mia;
    private String tag;

    @Before
    public void start() {
        TestHosts.start();
        AppStart.start();
        TestHosts.signedInUser();
        account = new Account();
        mia = account.profile("Mia");
        account.hub("A1B2");
        tag = account.tag("AA01", mia);
        // two brushes this week, just now
        account.brushed(mia, DateTime.now().minusMinutes(2), 130);
        account.brushed(mia, DateTime.now().minusMinutes(1), 100);
    }

    @After
    public void close() {
        TestHosts.closeAll();
    }

    private static HomeProfileActivity profileHome() {
        // Waits on Home for one card, then opens the intent its click started as a real activity,
        // so the screen loads from the extras Home passed.
        HomeActivity home = HomeTest.home(1);
        RecyclerView cards = home.findViewById(R.id.mProfileRv);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        return TestHosts.open(HomeProfileActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent tapped(Activity activity, int id) {
        tap(activity.findViewById(id));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A tap, a little apart from the last one (the app drops taps closer than 300 ms on one view). */
    private static void tap(View view) {
        // Waits 320 ms by the wall clock, 20 ms past the 300 ms window, so two taps in a row on
        // one view both count.
        long end = System.currentTimeMillis() + 320;
        await(() -> System.currentTimeMillis() > end);
        view.performClick();
        TestHosts.await(() -> true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T sheet(FragmentManager fragments, String tag) {
        // Waits for both the fragment and its created view, since callers read views from it at
        // once. The cast is unchecked, so the caller's type must match the fragment's.
        await(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        return (T) fragments.findFragmentByTag(tag);
    }

    /** Turns the wheel of the dialog shown last by this many rows, then confirms the dialog. */
    private static void turnAndConfirm(int rows) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The picker is the latest dialog's custom view; it is measured with unspecified specs so
        // that its height is known.
        WheelPicker wheel = DialogCustomViewExtKt.getCustomView(dialog).findViewById(R.id.mPicker);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The row height is the content height split by the number of visible items. For example,
        // 300 px of content with 5 visible items gives 60 px rows, so 14 rows is an upward move of
        // 840 px.
        float row = (wheel.getMeasuredHeight() - wheel.getPaddingTop() - wheel.getPaddingBottom())
                / (float) wheel.getVisibleItemCount();
        long t = SystemClock.uptimeMillis();
        // Presses at y = 2000, moves up by rows × row, and lifts a second later at that same
        // point. computeScroll then applies the new position, and the positive button confirms the
        // dialog.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 2000 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 2000 - rows * row, 0));
        wheel.computeScroll();
        tap(DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE));
    }

    @Test
    public void profileHomeShowsTheTrackerAndTheWeekAndOpensItsScreens() {
        HomeProfileActivity screen = profileHome();
        assertEquals("Mia", text(screen, R.id.mProfileNameTv));
        assertEquals("AA01", text(screen, R.id.mDeviceIdTv));
        // Two brushes this week, 115 seconds as their average, and /14 as the goal before any
        // edit.
        assertEquals("2", text(screen, R.id.mBrushCountTv));
        assertEquals("115", text(screen, R.id.mBrushDurationTv));
        assertEquals("/14", text(screen, R.id.mGoalCountTv));
        // The list holds one row per brush and the chart pager has two pages; the next-week button
        // is hidden while the current week is shown.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.mWeekActivityRv)).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.mChartPager)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.mNextWeekBtn).getVisibility());
        String thisWeek = text(screen, R.id.mWeekTimeTv);

        // the week before has no brushes; the next week is this one again
        tap(screen.findViewById(R.id.mLastWeekBtn));
        // The empty-week container showing marks the earlier week as loaded. Its title is
        // getTimeTitleString(-1), one week back, and the goal edit is hidden there.
        await(() -> screen.findViewById(R.id.mNoLastWeekListContainer).getVisibility() == View.VISIBLE);
        assertEquals(DateUtils.INSTANCE.getTimeTitleString(-1), text(screen, R.id.mWeekTimeTv));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.mEditWeekGoalTv).getVisibility());
        tap(screen.findViewById(R.id.mNextWeekBtn));
        // Waiting for the saved title shows the screen is back on this week, again with a count of
        // 2.
        await(() -> thisWeek.equals(text(screen, R.id.mWeekTimeTv)));
        assertEquals("2", text(screen, R.id.mBrushCountTv));

        // Each tapped call spaces its tap and removes the intent it reads, so each check reads its
        // own launch. The tracker screen gets the tag's full id and Mia's profile.
        Intent tracker = tapped(screen, R.id.mManageTrackerTv);
        assertEquals(TrackerDetailActivity.class.getName(), tracker.getComponent().getClassName());
        assertEquals(tag, tracker.<SensorData>getParcelableExtra("sensor").getId());
        assertEquals(mia.getProfileId(), tracker.<ProfileData>getParcelableExtra("profile").getProfileId());

        Intent share = tapped(screen, R.id.mShareTv);
        assertEquals(ShareProfileActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(tag, share.<SensorData>getParcelableExtra("sensor_data").getId());
        Intent progress = tapped(screen, R.id.mProgressInfoContainer);
        assertEquals(ProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("Mia", progress.<ProfileData>getParcelableExtra("profile_data").getFirstName());
        Intent month = tapped(screen, R.id.mShowAllActivityTv);
        assertEquals(MonthRecordActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("Mia", month.<ProfileData>getParcelableExtra("profile_data").getFirstName());

        RecyclerView brushes = screen.findViewById(R.id.mWeekActivityRv);
        // A brush row opens the record detail with that brush under "record_data".
        brushes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), record.getComponent().getClassName());
        assertNotNull(record.<BrushActivity>getParcelableExtra("record_data"));

        tap(screen.findViewById(R.id.mLearnMorePerformanceTv));
        // The learn-more link opens a sheet, and finding that sheet by its tag is the whole check.
        sheet(screen.getSupportFragmentManager(), "LearnScoringMetricsBottomSheetDialogFragment");
    }

    @Test
    public void goalTimerAndAManualBrushAreSaved() {
        HomeProfileActivity screen = profileHome();

        // goal: 15 brushes a week and a custom reward
        tap(screen.findViewById(R.id.mEditWeekGoalTv));
        // The goal sheet's view is kept and read again after the picker and the reward sheet
        // close.
        DialogFragment goalSheet = sheet(screen.getSupportFragmentManager(), "ManageGoalBottomSheetDialogFragment");
        View goal = goalSheet.requireView();
        tap(goal.findViewById(R.id.mBrushCountContainer));
        // Turning 14 rows is expected to read 15 brushes.
        turnAndConfirm(14);
        assertEquals("15", ((TextView) goal.findViewById(R.id.mBrushingCountTv)).getText().toString());
        tap(goal.findViewById(R.id.mCustomRewardContainer));
        // The reward sheet is a child of the goal sheet, so it is looked up in the goal sheet's
        // child fragment manager, not the activity's.
        View rewardView = sheet(goalSheet.getChildFragmentManager(), "SetCustomRewardBottomSheetDialogFragment").requireView();
        ((EditText) rewardView.findViewById(R.id.mCustomRewardEt)).setText("Zoo trip");
        tap(rewardView.findViewById(R.id.mSaveBtnTv));
        // Saving the goal sheet updates the screen, which the await waits for; the service call
        // then checks that the backend holds 15 and the reward.
        tap(goal.findViewById(R.id.mSaveBtnTv));
        await(() -> "/15".equals(text(screen, R.id.mGoalCountTv)));
        assertEquals("Zoo trip", text(screen, R.id.mRewardTv));
        WeekActivityData week = first(account.service.getProfileWeekActivityList(
                Collections.singletonList(mia.getProfileId()), null, false)).get(0);
        assertEquals(15, week.getGoal().getCount());
        assertEquals("Zoo trip", week.getGoal().getCustomGoal());

        // buzzer timer: from 2 minutes three rows on, 150 seconds
        tap(screen.findViewById(R.id.mSetTimerContainer));
        // Three rows on from 2 minutes is expected to show 2 min 30 s, which is 2 × 60 + 30 = 150
        // seconds.
        turnAndConfirm(3);
        await(() -> screen.getString(R.string.buzz_timer_format_min_sec, 2, 30).equals(text(screen, R.id.mDeviceTimerTv)));
        // synced clears the global cache and syncs again, so the cache holds the backend's value,
        // not only what the screen showed.
        account.synced();
        assertEquals(Integer.valueOf(150), GlobalCache.INSTANCE.getCacheProfileList().get(0).getBuzzerTimer());

        // a manual brush, now, for 120 seconds: the week reloads with it
        tap(screen.findViewById(R.id.mAddRecordBtn));
        // The sheet opened from this screen already names Mia as the owner.
        View add = sheet(screen.getSupportFragmentManager(), "AddRecordBottomSheetDialogFragment").requireView();
        assertEquals("Mia", ((TextView) add.findViewById(R.id.mProfileNameTv)).getText().toString());
        tap(add.findViewById(R.id.mSaveBtnTv));
        // The two brushes from start plus this one make 3, both in the count and in the list.
        await(() -> "3".equals(text(screen, R.id.mBrushCountTv)));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.mWeekActivityRv)).getAdapter().getItemCount());
    }

    @Test
    public void aManualBrushSheetRebuiltAfterTheScreenTurnsAsksForItsOwner() {
        HomeActivity home = HomeTest.home(1);
        ((RecyclerView) home.findViewById(R.id.mProfileRv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Built through a Robolectric controller rather than TestHosts.open, so the test can
        // recreate the activity as a screen turn would.
        ActivityController<HomeProfileActivity> screen =
                Robolectric.buildActivity(HomeProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        try {
            tap(screen.get().findViewById(R.id.mAddRecordBtn));
            sheet(screen.get().getSupportFragmentManager(), "AddRecordBottomSheetDialogFragment");
            // After recreate, the sheet is fetched again from the new activity's fragment manager,
            // since the views read before belong to the old one.
            screen.recreate();
            View add = sheet(screen.get().getSupportFragmentManager(), "AddRecordBottomSheetDialogFragment").requireView();
            // Saving the rebuilt sheet opens an owner list dialog. Its first row is picked, Mia
            // being the only profile, and the sheet then names Mia.
            tap(add.findViewById(R.id.mSaveBtnTv));
            RecyclerView owners = DialogListExtKt.getRecyclerView((MaterialDialog) ShadowDialog.getLatestDialog());
            await(() -> owners.findViewHolderForAdapterPosition(0) != null);
            owners.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals("Mia", ((TextView) add.findViewById(R.id.mProfileNameTv)).getText().toString());
            tap(add.findViewById(R.id.mSaveBtnTv));
            // Mia's week in the backend reaching 3 entries, the two from start plus this one,
            // shows that the second save posted the record.
            await(() -> first(account.service.getProfileWeekActivityList(Collections.singletonList(mia.getProfileId()),
                    null, false)).get(0).getActivityList().size() == 3);
        } finally {
            // The controller's activity is paused, stopped and destroyed whether or not the checks
            // pass.
            screen.pause().stop().destroy();
        }
    }
}
