/*
 * Checks that the app's messaging service turns a delivered push message into a system
 * notification, and that tapping it opens the matching screen. Each test builds a message bundle
 * with message() and hands it to deliver(), which runs the service's onMessageReceived on a
 * separate thread and waits for that thread to end. The posted notifications are then read through
 * Robolectric's shadow of the NotificationManager. A notification's tap intent is taken from its
 * PendingIntent and given to MainActivity, and next() waits for the activity that MainActivity
 * starts from it.
 */
package com.dalbero.brush.app.home;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.service.CandiFirebaseMessagingService;
import com.dalbero.brush.app.ui.activity.MainActivity;
import com.dalbero.brush.app.ui.activity.RecordDetailActivity;
import com.dalbero.brush.base.data.protocol.BrushActivity;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.base.utils.DeviceUtils;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppStart;
import stubs.RouteTableScan;

/**
 * A10 Push: the push server is not here, so each test hands the app's messaging service a message
 * as Firebase hands it one from the server, through its onMessageReceived.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteTableScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class PushTest {
    /**
     * Taken from the Robolectric application when the test instance is made; the tests read the
     * posted notifications through its shadow.
     */
    private final NotificationManager notifications =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    @Before
    public void start() {
        // Starts the hosts, then the application, then signs a user in; the account data each test
        // makes belongs to this user.
        TestHosts.start();
        AppStart.start();
        TestHosts.signedInUser();
    }

    @After
    public void close() {
        // Shuts down everything TestHosts started, after every test.
        TestHosts.closeAll();
    }

    /** A message as Firebase builds it from what the server sent: notification keys and data. */
    private static RemoteMessage message(String title, String body, String image, String... data) {
        // Keys follow Firebase's bundle layout: "from" for the sender, gcm.n.* for the
        // notification part, and plain keys for data.
        Bundle bundle = new Bundle();
        bundle.putString("from", "000000000000");
        // A null title leaves out the whole notification part, so the result is a data-only
        // message; the third test relies on this.
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
            // The image key is added only when one is given, so a message without an image carries
            // no image key at all.
            if (image != null) bundle.putString("gcm.n.image", image);
        }
        // The data arguments are read as key, value pairs, so ("profileid", id, "timestamp", t)
        // adds two keys; an odd count throws at data[i + 1].
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    /** Delivers it on a thread of its own, as Firebase's service does. */
    private static void deliver(RemoteMessage message) {
        // Robolectric creates the service and runs its onCreate, as the system would before it
        // delivers a message.
        CandiFirebaseMessagingService service = Robolectric.setupService(CandiFirebaseMessagingService.class);
        // Running it off the test's thread matches how Firebase calls onMessageReceived, off the
        // main thread.
        Thread thread = new Thread(() -> service.onMessageReceived(message));
        thread.start();
        // Waiting for the thread to end means the notification is already posted when the
        // assertions run.
        await(() -> !thread.isAlive());
    }

    private static Intent next(MainActivity main) {
        // Peeking does not consume the intent, so the loop can poll until MainActivity has started
        // something.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Taking the intent consumes it, so a later call sees the next started activity.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aBrushingMessageShowsANotificationThatOpensItsRecord() {
        Account account = new Account();
        ProfileData mia = account.profile("Mia");
        // The returned time is sent as the message's timestamp, so the tap can find this exact
        // record.
        String time = account.brushed(mia, DateTime.now().minusMinutes(5), 125);
        // A 16 by 16 blue PNG is uploaded as hex through the app's own service, and the upload's
        // result becomes the message's image.
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = first(account.service.uploadImage(DeviceUtils.INSTANCE.bytesToHex(png.toByteArray())));

        // The message has a title, a body and an image, plus data naming Mia's profile and the
        // brushing time.
        deliver(message("Mia brushed", "2 minutes 5 seconds", image, "profileid", mia.getProfileId(), "timestamp", time));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Mia brushed", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 minutes 5 seconds", notification.extras.getString(Notification.EXTRA_TEXT));
        // A large icon is present only if the image from the message reached the notification.
        assertNotNull(notification.getLargeIcon());
        // The notification's channel must have been created on the NotificationManager.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));

        // The intent stored in the notification's PendingIntent is what a tap would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // MainActivity receives the tap and starts the next screen itself; next() returns that
        // screen's intent.
        Intent record = next(TestHosts.open(MainActivity.class, tap));
        assertEquals(RecordDetailActivity.class.getName(), record.getComponent().getClassName());
        // A duration of 125 is Mia's record, so the tap opened the brushing named in the message.
        assertEquals(125, record.<BrushActivity>getParcelableExtra("record_data").getDuration());
    }

    @Test
    public void aSecondMessageBeforeTheTapOpensItsOwnRecord() {
        Account account = new Account();
        ProfileData mia = account.profile("Mia"), leo = account.profile("Leo");
        String miaTime = account.brushed(mia, DateTime.now().minusMinutes(5), 125);
        String leoTime = account.brushed(leo, DateTime.now().minusMinutes(1), 95);
        deliver(message("Mia brushed", "2 minutes 5 seconds", null, "profileid", mia.getProfileId(), "timestamp", miaTime));
        deliver(message("Leo brushed", "1 minute 35 seconds", null, "profileid", leo.getProfileId(), "timestamp", leoTime));

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Two messages leave one notification, so the second one replaced the first.
        assertEquals(1, shown.size());
        Intent record = next(TestHosts.open(MainActivity.class, shadowOf(shown.get(0).contentIntent).getSavedIntent()));
        // The remaining tap opens Leo's 95-second record, which shows the intent carries the
        // newest message's data.
        assertEquals(95, record.<BrushActivity>getParcelableExtra("record_data").getDuration());
    }

    @Test
    public void aRewardsMessageAsksForTheRewardsAndADataMessageShowsNothing() {
        // With no title, this is a data-only message.
        deliver(message(null, null, null, "profileid", "someone"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // a profile id without its time is not passed on (MainActivity's routes: StartTest)
        deliver(message("A reward is waiting", "Open it", null, "showrewards", "1", "profileid", "someone"));
        // The one notification here comes from the rewards message, because the data-only message
        // posted none.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The "1" sent as data arrives as a boolean extra set to true.
        assertTrue(tap.getBooleanExtra("showrewards", false));
        assertFalse(tap.hasExtra("profileid"));
    }
}
