/*
 * Drives the Home screen under Robolectric against the backend that TestHosts starts, with
 * profiles, hubs, tags and brushes written through Account before each screen opens. Each test
 * opens Home through home(), which waits until the card list has the expected count. It then reads
 * the cards and the alert banner, or taps views and checks which activity was started next. The
 * Account is the only state the tests share, and it is made fresh in start. close runs closeAll
 * after each test, and aDraggedCardKeepsItsPlaceOnTheNextStart also calls it mid-test to open Home
 * anew. The clock test sets timestamps in SharedPreferencesHelper and reads Play Core log lines.
 */
package com.dalbero.brush.app.home;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static com.dalbero.brush.TestHosts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.data.repository.AppRepository;
import com.dalbero.brush.app.ui.activity.HomeActivity;
import com.dalbero.brush.app.ui.activity.HomeProfileActivity;
import com.dalbero.brush.app.ui.activity.ReferLandingActivity;
import com.dalbero.brush.app.ui.activity.SettingsActivity;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.base.data.protocol.SetupStatus;
import com.dalbero.brush.hardware.ui.activity.ManageDentistActivity;
import com.dalbero.brush.hardware.ui.activity.ManageProfileActivity;
import com.dalbero.brush.hardware.ui.activity.SetUpTagActivity;
import com.dalbero.brush.hardware.ui.activity.SetupActivity;
import com.dalbero.brush.provider.sp.SharedPreferencesHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.AppStart;
import stubs.FcmTokenStandIn;
import stubs.RouteTableScan;

/** A1 Home against the backend stand-in, with a push token from the registration stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = {RouteTableScan.class, FcmTokenStandIn.class},
        instrumentedPackages = {"com.alibaba.android.arouter.utils", "com.google.firebase.messaging"})
public class HomeTest {
    // Made fresh for each test, so its random id prefix keeps this test's hubs and tags apart from
    // those of other tests.
    private Account account;

    @Before
    public void start() {
        // Hosts and the app start before the user is signed in, and the Account is created last,
        // after all of them are up.
        TestHosts.start();
        AppStart.start();
        TestHosts.signedInUser();
        account = new Account();
    }

    @After
    public void close() {
        // Closes what TestHosts opened, so the next test starts with no screens left running.
        TestHosts.closeAll();
    }

    /** Home, opened as a start would, once its cards stand for these many profiles. */
    static HomeActivity home(int profiles) {
        // Opened with an empty Intent, as a launch would be. It returns only after the wait below,
        // so callers can read cards at once. With profiles = 0 the count check is true straight
        // away, so the banner appearing is what shows the data has loaded.
        HomeActivity home = TestHosts.open(HomeActivity.class, new Intent());
        RecyclerView list = home.findViewById(R.id.mProfileRv);
        // the cards are set, and the banner chosen, when the week's data has come
        await(() -> list.getAdapter().getItemCount() == profiles && (profiles > 0 || banner(home) != null));
        return home;
    }

    static List<List<String>> cards(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.mProfileRv);
        // Idles the main looper so pending binds finish. The tall 2000dp screen set in @Config
        // lets each card be laid out, so every position has a holder. Each entry holds one card's
        // texts, and the tests read the name as the first text.
        shadowOf(Looper.getMainLooper()).idle();
        List<List<String>> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            cards.add(texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return cards;
    }

    private static String banner(Activity home) {
        // Null means no banner is showing, which is what the tests expect once every set-up step
        // is done.
        if (home.findViewById(R.id.mAlertContainer).getVisibility() != View.VISIBLE) return null;
        return ((TextView) home.findViewById(R.id.mAlertTitleTv)).getText().toString();
    }

    private static Intent tapped(Activity activity, int id) {
        // getNextStartedActivity removes the intent it returns, so successive taps on one activity
        // each see their own launch rather than an earlier one.
        activity.findViewById(id).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsEachProfilesWeekTheNextSetUpStepAndItsWays() {
        // Mia gets a hub, a tag and one 130-second brush a minute ago, while Leo gets nothing, so
        // Leo is the profile the banner points at. The cards are expected in creation order: Mia
        // first, Leo second.
        ProfileData mia = account.profile("Mia");
        account.profile("Leo");
        account.hub("A1B2");
        account.tag("AA01", mia);
        account.brushed(mia, DateTime.now().minusMinutes(1), 130);

        HomeActivity home = home(2);
        assertTrue(((TextView) home.findViewById(R.id.mTitleCenterTv)).getText().toString().startsWith("This week "));
        List<List<String>> cards = cards(home);
        assertEquals("Mia", cards.get(0).get(0));
        // Mia's card should hold her one brushing and its 130 seconds; the card's texts are the
        // failure message, so a failed check shows what the card held.
        assertTrue(cards.get(0).toString(), cards.get(0).containsAll(Arrays.asList("1", "130")));
        assertEquals("Leo", cards.get(1).get(0));
        assertTrue(cards.get(1).contains(home.getString(R.string.no_recent_activity)));

        // Leo has no tracker: the banner leads to the tag set-up
        assertEquals(home.getString(R.string.profile_no_sensor_alert_title, "Leo"), banner(home));
        assertEquals(SetUpTagActivity.class.getName(), name(tapped(home, R.id.mAlertContainer)));

        assertEquals(SettingsActivity.class.getName(), name(tapped(home, R.id.mSettingsBtn)));
        assertEquals(ManageDentistActivity.class.getName(), name(tapped(home, R.id.mShareBtn)));
        assertEquals(ReferLandingActivity.class.getName(), name(tapped(home, R.id.mReferIv)));

        RecyclerView list = home.findViewById(R.id.mProfileRv);
        // The card tap is read straight after the click, without the wait that tapped adds.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeProfileActivity.class.getName(), name(profile));
        // The profile travels as a Parcelable under "profile_data", and only its id is compared.
        assertEquals(mia.getProfileId(), profile.<ProfileData>getParcelableExtra("profile_data").getProfileId());
        assertTrue(profile.hasExtra("sensor_data") && profile.hasExtra("week_activity_data"));
    }

    @Test
    public void homePostsThePushTokenWithTheDeviceId() {
        home(0);
        // This is the device's ANDROID_ID. A separate AppRepository asks the backend to delete
        // that device's registration with the signed-in email and id token, and the await repeats
        // the call until a response is successful.
        String deviceId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        AppRepository repository = new AppRepository();
        // the backend knows this device's registration once it can be deleted
        await(() -> first(repository.deleteMobile(deviceId, SharedPreferencesHelper.INSTANCE.getUserEmail(),
                SharedPreferencesHelper.INSTANCE.getUserIdToken())).isSuccessful());
    }

    @Test
    public void theBannerShowsTheFirstSetUpStepLeft() {
        // With no profiles, home(0) returns once the banner shows, and the first step it offers is
        // adding a profile.
        HomeActivity home = home(0);
        assertEquals(home.getString(R.string.no_profile_alert_title), banner(home));
        assertEquals(ManageProfileActivity.class.getName(), name(tapped(home, R.id.mAlertContainer)));

        // a profile, but no hub: the hub comes first, even before the profile's tracker
        ProfileData mia = account.profile("Mia");
        // Each reopen goes through home() again, whose wait lets the new screen load the changed
        // backend data before the banner is read.
        home = home(1);
        assertEquals(home.getString(R.string.no_hub_alert_title), banner(home));
        Intent setup = tapped(home, R.id.mAlertContainer);
        assertEquals(SetupActivity.class.getName(), name(setup));
        // The set-up screen gets its step as an ordinal int under "setup_status"; the default of
        // -1 makes a missing extra fail the check.
        assertEquals(SetupStatus.NO_SETUP.ordinal(), setup.getIntExtra("setup_status", -1));

        // a hub and a tracker without owner: the tracker, by its last four characters
        account.hub("A1B2");
        // tag keeps the full id (the account prefix plus C3D4) for the bind below, while the
        // banner content shows only the last four characters.
        String tag = account.tag("C3D4", null);
        home = home(1);
        assertEquals(home.getString(R.string.sensor_no_profile_alert_title), banner(home));
        assertEquals(home.getString(R.string.sensor_no_profile_alert_content, "C3D4"),
                ((TextView) home.findViewById(R.id.mAlertContentTv)).getText().toString());
        assertEquals(SetUpTagActivity.class.getName(), name(tapped(home, R.id.mAlertContainer)));

        // every step done: no banner
        first(account.service.bindDevice(mia.getProfileId(), tag));
        home = home(1);
        assertEquals(null, banner(home));
    }

    @Test
    public void aDraggedCardKeepsItsPlaceOnTheNextStart() {
        // Three profiles in creation order; the first card is then dragged onto the third.
        account.profile("Mia");
        account.profile("Leo");
        account.profile("Ada");
        HomeActivity home = home(3);
        assertEquals(Arrays.asList("Mia", "Leo", "Ada"), names(home));

        drag(home, 0, 2);
        assertEquals(Arrays.asList("Leo", "Ada", "Mia"), names(home));
        // Every screen is closed before Home reopens, which shows the new order outlives the open
        // screen. Kim, added after the drag, is expected at the end.
        TestHosts.closeAll();

        account.profile("Kim");
        assertEquals(Arrays.asList("Leo", "Ada", "Mia", "Kim"), names(home(4)));
    }

    /** Whether the app has asked the store for this service in this test (Play Core logs each call). */
    private static boolean asked(String service) {
        // Looks for log lines such as "ReviewService : ..." among those logged under the tag
        // PlayCore during this test.
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains(service + " : "));
    }

    @Test
    public void updateAndReviewChecksWaitTheirDays() {
        ProfileData mia = account.profile("Mia");
        SharedPreferencesHelper prefs = SharedPreferencesHelper.INSTANCE;
        // Spans in milliseconds: hour = 3,600,000 and day = 86,400,000. now is read before Home
        // opens, so any stamp Home writes during the test is at least now.
        long hour = 3_600_000L, day = 24 * hour, now = System.currentTimeMillis();

        // the first start only starts both clocks
        home(1);
        // Both stamps at or after now shows this start set them, and neither Play Core service has
        // been asked yet.
        assertTrue(prefs.getUpdateTimeStamp() >= now && prefs.getRateTimeStamp() >= now);
        assertFalse(prefs.isFirstRateChecked());
        assertFalse(asked("AppUpdateService") || asked("ReviewService"));

        // within a day the update check waits; within three days the first review check waits
        prefs.setUpdateTimeStamp(now - 20 * hour);
        prefs.setRateTimeStamp(now - 2 * day);
        home(1);
        assertFalse(asked("AppUpdateService"));
        assertEquals(now - 2 * day, prefs.getRateTimeStamp());

        // a day on, the store is asked for an update; none is here, so nothing is offered, Home
        // carries on, and the next start asks again
        prefs.setUpdateTimeStamp(now - 2 * day);
        home(1);
        assertTrue(asked("AppUpdateService"));
        assertTrue(TestHosts.dialogTexts().isEmpty());
        // The update stamp keeps its old value, which is why the next start asks the store again.
        assertEquals(now - 2 * day, prefs.getUpdateTimeStamp());

        // three days without brushing: the first review check passes without asking
        prefs.setRateTimeStamp(now - 4 * day);
        home(1);
        // Four days passes the three-day wait, so the first-check flag is set and the rate clock
        // restarts at this start.
        assertTrue(prefs.isFirstRateChecked());
        assertTrue(prefs.getRateTimeStamp() >= now);
        assertFalse(asked("ReviewService"));

        // later checks wait seven days
        prefs.setRateTimeStamp(now - 4 * day);
        home(1);
        // Once the first check is done, four days is short of the seven-day wait, so the stamp
        // stays as set.
        assertEquals(now - 4 * day, prefs.getRateTimeStamp());

        // after seven, with a brushing in the last two days, the review is asked of the store
        account.brushed(mia, DateTime.now().minusMinutes(1), 120);
        // Eight days have passed and there was a brushing a minute ago. The test waits for the
        // rate stamp to be reset before it checks the log.
        prefs.setRateTimeStamp(now - 8 * day);
        home(1);
        await(() -> prefs.getRateTimeStamp() >= now);
        assertTrue(asked("ReviewService"));
    }

    private static List<String> names(HomeActivity home) {
        List<String> names = new ArrayList<>();
        // The first text on each card is the profile's name.
        for (List<String> card : cards(home)) names.add(card.get(0));
        return names;
    }

    /** Long-presses the card at this position and drags it down onto the card at that one. */
    private static void drag(HomeActivity home, int from, int to) {
        RecyclerView list = home.findViewById(R.id.mProfileRv);
        // Called for its looper idle, so the holders at both positions exist before they are read.
        cards(home);
        View card = list.findViewHolderForAdapterPosition(from).itemView;
        // x is the card's horizontal centre and y its vertical centre. end lies 80% of a card
        // height below the target's top: with 100 px cards and the target's top at 200, end is
        // 280, inside the target.
        float x = card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        float end = list.findViewHolderForAdapterPosition(to).itemView.getTop() + card.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout, plus 100 ms, lets the list start its drag before
        // any move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Moves go in eighths of a card height, each followed by 50 ms of idle so the list can
        // follow the finger. With 100 px cards, going from y = 50 to end = 280 in steps of 12.5
        // gives 19 moves.
        for (float step = y; step <= end; step += card.getHeight() / 8f) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, step, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        // A second of idle after the release lets the drop finish before the next read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
