/*
 * Drives the app's entry point the way Android does: each test builds the launcher intent for the
 * app's own package, opens MainActivity with it, and checks which screen MainActivity starts next.
 * The sign-in state and the optional push extras decide the target: a profile id with a timestamp,
 * or a rewards flag. Before every test the test hosts and the app are started, and after it all
 * hosts are closed, so no open screen carries over to the next test.
 */
package com.dalbero.brush.app.start;

import static com.dalbero.brush.TestHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.home.Account;
import com.dalbero.brush.app.ui.activity.HomeActivity;
import com.dalbero.brush.app.ui.activity.IntroActivity;
import com.dalbero.brush.app.ui.activity.MainActivity;
import com.dalbero.brush.app.ui.activity.RecordDetailActivity;
import com.dalbero.brush.app.ui.activity.ReferLandingActivity;
import com.dalbero.brush.base.data.protocol.BrushActivity;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.user.service.UserService;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppStart;
import stubs.RouteTableScan;

/** The start: the launcher's MainActivity routes to the first screen, as Android starts the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteTableScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class StartTest {

    @Before
    public void start() {
        // TestHosts.start runs first and AppStart.start second; every test relies on both having
        // run.
        TestHosts.start();
        AppStart.start();
    }

    @After
    public void close() {
        // Runs after every test, whether it passed or failed, so screens opened by one test do not
        // stay open for the next.
        TestHosts.closeAll();
    }

    /** The intent that the launcher starts the app with. */
    static Intent launcher() {
        // Asks the package manager for this app's launch intent, so MainActivity receives the same
        // intent a tap on the launcher icon would give it.
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private static Intent next(Activity activity) {
        // Peeking does not consume, so the wait can poll until MainActivity has started something;
        // the next line takes that intent off the queue, so a second call waits for a further
        // start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedOutStartShowsIntro() {
        // Signs out explicitly so the outcome does not depend on a session left from earlier.
        UserService.Companion.getInstance().signOut();
        MainActivity main = TestHosts.open(MainActivity.class, launcher());
        assertEquals(IntroActivity.class.getName(), next(main).getComponent().getClassName());
        // MainActivity must also finish itself once it has routed to the intro.
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedInStartShowsHome() {
        TestHosts.signedInUser();
        MainActivity main = TestHosts.open(MainActivity.class, launcher());
        assertEquals(HomeActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void pushOfABrushingOpensItsRecord() {
        TestHosts.signedInUser();
        Account account = new Account();
        ProfileData mia = account.profile("Mia");
        account.brushed(mia, DateTime.now().minusHours(3), 95);
        // The profile has two brushings, and the push names only the later one by its timestamp,
        // so the opened record must carry 130 seconds, not 95.
        String time = account.brushed(mia, DateTime.now().minusHours(2), 130);

        MainActivity main = TestHosts.open(MainActivity.class,
                launcher().putExtra("profileid", mia.getProfileId()).putExtra("timestamp", time));
        Intent record = next(main);
        assertEquals(RecordDetailActivity.class.getName(), record.getComponent().getClassName());
        // record_data carries the whole brushing as a parcelable, so its duration can be read
        // without another lookup.
        BrushActivity brushing = record.getParcelableExtra("record_data");
        assertEquals(130, brushing.getDuration());
        // Defaults to false when the extra is missing, so the assert fails unless MainActivity
        // marks the start as coming from a push.
        assertTrue(record.getBooleanExtra("is_from_push", false));
    }

    @Test
    public void pushOfRewardsOpensReferrals() {
        TestHosts.signedInUser();
        // A showrewards flag alone, with no profile or timestamp, routes to the referral landing
        // screen.
        MainActivity main = TestHosts.open(MainActivity.class, launcher().putExtra("showrewards", true));
        Intent rewards = next(main);
        assertEquals(ReferLandingActivity.class.getName(), rewards.getComponent().getClassName());
        assertTrue(rewards.getBooleanExtra("is_from_push", false));
    }
}
