package com.dalbero.brush.hardware.setup;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SetUpTagActivity activity = TestHosts.open(SetUpTagActivity.class, new Intent());
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void locationServicesOffAskToTurnThemOn() {
        Device.on();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        SetUpTagActivity tags = TestHosts.open(SetUpTagActivity.class, new Intent());
        await(() -> shadowOf(tags).peekNextStartedActivityForResult() != null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(tags).getNextStartedActivityForResult().intent.getAction());

        SetUpHubActivity hub = TestHosts.open(SetUpHubActivity.class, new Intent());
        String enable = hub.getString(R.string.enable_ble);
        await(() -> dialogTexts().contains(enable));
    }

    @Test
    public void aPhoneWithoutBluetoothIsTold() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        SetUpHubActivity activity = TestHosts.open(SetUpHubActivity.class, new Intent());
        String told = activity.getString(R.string.check_bluetooth);
        await(() -> dialogTexts().contains(told));
    }
}
