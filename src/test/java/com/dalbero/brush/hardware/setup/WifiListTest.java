package com.dalbero.brush.hardware.setup;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.widgets.ProgressLoading;
import com.dalbero.brush.hardware.ui.activity.ConnectWifiActivity;
import com.dalbero.brush.hardware.ui.activity.SetUpHubActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.WifiStandIn;

/** The phone's 2.4 GHz networks are listed; the one picked and its password go to hub set-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WifiListTest {

    @After
    public void close() {
        // There is no @Before, so each test grants permissions and installs its own networks
        // before opening the screen.
        TestHosts.closeAll();
    }

    @Test
    public void aPickedNetworkAndItsPasswordOpenHubSetup() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Frequencies are in MHz: 2462 and 2437 lie in the 2.4 GHz band, while 5180 and 5745 lie
        // in the 5 GHz band. So only Office and Home may be listed.
        new WifiStandIn().network("Office", 2462, -70, "office-pass").network("Home", 2437, -50, "home-pass")
                .network("Home-5G", 5180, -40, "fast-pass").network("Lab", 5745, -60, "lab-pass").install();

        ConnectWifiActivity activity = TestHosts.open(ConnectWifiActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.mWifiRv);
        await(() -> !texts(list).isEmpty());
        // Home (-50) is both the stronger network and alphabetically first, so this order holds
        // for either sort. Position 0 below is Home.
        assertEquals(Arrays.asList("Home", "Office"), texts(list));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The spaces around the typed password must be trimmed before it is passed on, as the
        // extra checked below shows.
        DialogInputExtKt.getInputField(dialog).setText(" home-pass ");
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();

        // The positive button starts the hub screen during the click, so the intent is read
        // without an await.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetUpHubActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Home", next.getStringExtra("wifi_name"));
        assertEquals("home-pass", next.getStringExtra("wifi_password"));
    }

    @Test
    public void withLocationServicesOffNoNetworkIsFoundAndTheUserIsSentToTurnThemOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new WifiStandIn().install();
        // The case under test is location services off while the permissions are still granted.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);

        ConnectWifiActivity activity = TestHosts.open(ConnectWifiActivity.class, new Intent());
        // The request is matched by its text in any shown dialog, because other dialogs, such as
        // the loading one, can be shown at the same time.
        String ask = activity.getString(R.string.need_location_service);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).contains(ask)));
        // the finished scan, which found nothing
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // This passes only once no ProgressLoading dialog is still showing, meaning the empty scan
        // result ends the loading state.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressLoading && d.isShowing()));
    }
}
