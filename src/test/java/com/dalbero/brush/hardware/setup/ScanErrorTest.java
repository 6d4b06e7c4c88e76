package com.dalbero.brush.hardware.setup;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.hardware.ui.activity.SetUpHubActivity;
import com.dalbero.brush.hardware.ui.activity.SetUpTagActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import stubs.Device;

/** When the phone cannot scan, the set-up screens lead the user to what is missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScanErrorTest {

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void close() {
        TestHosts.closeAll();
        Device.off();
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        // The adapter shadow reports Bluetooth as disabled before the screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SetUpTagActivity activity = TestHosts.open(SetUpTagActivity.class, new Intent());
        // The enable request may be started only after the screen opens, so the test waits for it
        // before reading it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // declined: the screen closes instead of asking again
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationServicesOffAskToTurnThemOn() {
        Device.on();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        SetUpTagActivity tags = TestHosts.open(SetUpTagActivity.class, new Intent());
        await(() -> shadowOf(tags).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(tags).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // back from the settings with location still off: the screen closes instead of asking again
        shadowOf(tags).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(tags.isFinishing());

        // turned on there: one scan, which leaving the screen stops
        ActivityController<SetUpTagActivity> again = Robolectric.buildActivity(SetUpTagActivity.class).setup();
        await(() -> shadowOf(again.get()).peekNextStartedActivityForResult() != null);
        settings = shadowOf(again.get()).getNextStartedActivityForResult().intent;
        // Location is switched on while the screen is stopped, and the settings result arrives
        // between restart and resume, as when the user returns from the settings.
        shadowOf(location).setLocationEnabled(true);
        again.pause().stop().restart();
        shadowOf(again.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        again.resume();
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // A callback registered with the LE scanner shows that a scan is running; stopping the
        // activity must remove it again.
        await(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        again.pause().stop();
        await(() -> shadowOf(scanner).getScanCallbacks().isEmpty());
        // With location off again, the hub screen answers with a dialog containing the enable_ble
        // text.
        shadowOf(location).setLocationEnabled(false);

        SetUpHubActivity hub = TestHosts.open(SetUpHubActivity.class, new Intent());
        String enable = hub.getString(R.string.enable_ble);
        await(() -> dialogTexts().contains(enable));
    }

    @Test
    public void aPhoneWithoutBluetoothIsTold() {
        // The shadow makes the phone report no Bluetooth support before the hub screen opens.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        SetUpHubActivity activity = TestHosts.open(SetUpHubActivity.class, new Intent());
        String told = activity.getString(R.string.check_bluetooth);
        await(() -> dialogTexts().contains(told));
    }
}
