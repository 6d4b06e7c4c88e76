/*
 * Signs in a user with one profile and registers this phone's push token with the backend. It then
 * walks the settings screen: each row must start its own screen, terms opens a web page and
 * feedback starts a mail intent. Confirming sign-out must lead to MainActivity, clear the stored
 * email, empty the cached profiles and remove the push registration, after which a fresh start
 * shows Intro.
 */
package com.dalbero.brush.app.settings;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static com.dalbero.brush.app.records.Brushing.next;
import static com.dalbero.brush.app.records.Brushing.open;
import static com.dalbero.brush.app.records.Brushing.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.data.protocol.PostPushTokenReq;
import com.dalbero.brush.app.data.repository.AppRepository;
import com.dalbero.brush.app.records.Brushing;
import com.dalbero.brush.app.ui.activity.IntroActivity;
import com.dalbero.brush.app.ui.activity.MainActivity;
import com.dalbero.brush.app.ui.activity.NotificationsActivity;
import com.dalbero.brush.app.ui.activity.SettingsActivity;
import com.dalbero.brush.hardware.ui.activity.ManageDentistActivity;
import com.dalbero.brush.hardware.ui.activity.ManageDeviceActivity;
import com.dalbero.brush.hardware.ui.activity.ManageProfileActivity;
import com.dalbero.brush.provider.cache.GlobalCache;
import com.dalbero.brush.provider.sp.SharedPreferencesHelper;
import com.dalbero.brush.user.ui.activity.AccountActivity;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

/** A8: the settings rows, the links out, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void close() {
        TestHosts.closeAll();
    }

    @Test
    public void theRowsOpenTheirScreensAndSignOutForgetsTheUserAndThePhone() throws Exception {
        Brushing brushing = new Brushing();
        brushing.profile("Mia");
        // The email and ID token are read after profile(), and are reused for the push
        // registration and for the delete check at the end.
        String email = SharedPreferencesHelper.INSTANCE.getUserEmail();
        String token = SharedPreferencesHelper.INSTANCE.getUserIdToken();
        // this phone is registered for push, as Home does it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        AppRepository repository = new AppRepository();
        assertTrue(first(repository.savePushToken(new PostPushTokenReq(email, "phone-1", "push-token", "android", "1.1.130"),
                token)).isSuccessful());

        SettingsActivity screen = open(SettingsActivity.class, new Intent());
        // Each pair is a row's view id and the screen that tapping it must start.
        Object[][] rows = {{R.id.mAccountContainer, AccountActivity.class}, {R.id.mManageProfileContainer, ManageProfileActivity.class},
                {R.id.mManageDeviceContainer, ManageDeviceActivity.class}, {R.id.mDataContainer, ManageDentistActivity.class},
                {R.id.mNotificationContainer, NotificationsActivity.class}};
        for (Object[] row : rows) {
            tap(screen.findViewById((Integer) row[0]));
            // next consumes the one intent each tap starts, so the rows are checked one at a time,
            // in array order.
            next(screen, (Class<?>) row[1]);
        }
        tap(screen.findViewById(R.id.mTcContainer));
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.vendor.example/#/tc", terms.getDataString());
        tap(screen.findViewById(R.id.mFeedbackContainer));
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Sign out, confirmed
        tap(screen.findViewById(R.id.mSignOutTv));
        // Taps the positive button of the most recent MaterialDialog, which confirms the sign-out.
        tap(DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE));
        // Sign-out finishes asynchronously, so the test waits until a screen has been started
        // before checking it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        next(screen, MainActivity.class);
        assertEquals("", SharedPreferencesHelper.INSTANCE.getUserEmail());
        assertNull(GlobalCache.INSTANCE.getCacheProfileList());
        // the phone's push registration is gone from the backend
        Response<Void> again = first(repository.deleteMobile("phone-1", URLEncoder.encode(email, "UTF-8"), token));
        assertEquals(404, again.code());
        // and the start shows Intro
        MainActivity start = open(MainActivity.class, new Intent());
        next(start, IntroActivity.class);
    }
}
