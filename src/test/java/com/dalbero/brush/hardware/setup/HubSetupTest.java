package com.dalbero.brush.hardware.setup;

import static com.dalbero.brush.TestHosts.dialogTexts;
import static com.dalbero.brush.TestHosts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.hardware.ui.activity.MyHubListActivity;
import com.dalbero.brush.hardware.ui.activity.SetUpHubActivity;
import com.dalbero.brush.provider.cache.GlobalCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.Device;
import stubs.HubStandIn;
import stubs.WifiStandIn;

/** The hub is found over Bluetooth, told the Wi-Fi, and registered; or the screen says why not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HubSetupTest {
    /**
     * Created fresh in hosts(); tests change its productId or reachable flag before or during
     * set-up.
     */
    private HubStandIn hub;
    /**
     * last4 is the hub's device id from index 8 on, the text that identifies its row in the hub
     * lists.
     */
    private String email, last4;

    @Before
    public void hosts() {
        TestHosts.start();
        GlobalCache.INSTANCE.clearLocalCache();
        email = TestHosts.signedInUser();
        // Location permissions are granted up front, so the tests get past the permission checks
        // to the Bluetooth scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // One network is on a 2.4 GHz frequency and one on a 5 GHz frequency, each with its own
        // password. The wrong-password test depends on these passwords.
        WifiStandIn wifi = new WifiStandIn().network("Home", 2437, -50, "home-pass")
                .network("Home-5G", 5180, -45, "fast-pass").install();
        hub = new HubStandIn(Devices.newMac(), wifi);
        last4 = hub.deviceId().substring(8);
        Device.on(hub);
    }

    @After
    public void close() {
        TestHosts.closeAll();
        StartedServices.stopAll();
        Device.off();
    }

    private static SetUpHubActivity setUp(String ssid, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUpHubActivity.class)
                .putExtra("wifi_name", ssid).putExtra("wifi_password", password);
        return TestHosts.open(SetUpHubActivity.class, intent);
    }

    private static void press(WhichButton button) {
        // Clicks the latest dialog's button directly, without the double-tap wait that Screens.tap
        // adds.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), button).performClick();
    }

    @Test
    public void theHubJoinsTheWifiAndShowsInMyHubs() {
        hub.productId = 0x01;   // a travel hub
        SetUpHubActivity activity = setUp("Home", "home-pass");
        // Waits until the hub's last4 appears in the set-up screen's own hub list.
        StartedServices.await(() -> texts(activity.findViewById(R.id.mHubRv)).contains(last4));

        assertEquals("Home", hub.ssid());
        assertEquals(email, hub.email());
        // 100 is the success result; SetupMenuTest feeds the same code back to mark a step done.
        assertEquals(100, shadowOf(activity).getResultCode());
        Activity myHubs = TestHosts.open(MyHubListActivity.class, new Intent());
        RecyclerView list = myHubs.findViewById(R.id.mHubRv);
        assertTrue(texts(list).contains("Hub " + last4));
        // The first row's logo must come from the travel-hub drawable, matching productId 0x01.
        ImageView logo = list.getChildAt(0).findViewById(R.id.mHubLogoIv);
        assertEquals(R.drawable.icon_travel_hub, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aWrongPasswordSendsTheUserBackToTheWifiList() {
        SetUpHubActivity activity = setUp("Home", "guess");
        String check = activity.getString(R.string.check_wifi_and_pwd);
        StartedServices.await(() -> dialogTexts().contains(check));

        // Confirming the dialog ends the screen with result 101, and the hub never received a
        // network.
        press(WhichButton.POSITIVE);
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertNull(hub.ssid());
    }

    @Test
    public void aFailedConnectionOffersRetry() {
        // The first connection fails and the retry dialog appears. Making the hub reachable before
        // pressing retry lets the second attempt succeed.
        hub.reachable = false;
        SetUpHubActivity activity = setUp("Home", "home-pass");
        String retry = activity.getString(R.string.retry);
        StartedServices.await(() -> dialogTexts().contains(retry));

        hub.reachable = true;
        press(WhichButton.POSITIVE);
        StartedServices.await(() -> texts(activity.findViewById(R.id.mHubRv)).contains(last4));
        assertEquals("Home", hub.ssid());
    }
}
