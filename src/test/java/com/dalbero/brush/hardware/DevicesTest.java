/*
 * Sets up a signed-in user's hubs, trackers and brushing sessions through HardwareRestServiceImpl
 * and the backend, and syncs them into GlobalCache. It then drives the device screens and checks
 * both the text they show and what the cache holds afterwards. One test counts and removes a hub
 * and checks how far its trackers are said to be from it. Another changes a tracker's style,
 * temperature calibration, owner and buzzer timer, then unlinks and deletes it. The last checks
 * that an owner pick survives the screen being recreated. Each test gets fresh device ids, and
 * sensor() finds trackers by id in the cache.
 */
package com.dalbero.brush.hardware;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static com.dalbero.brush.hardware.Screens.follow;
import static com.dalbero.brush.hardware.Screens.open;
import static com.dalbero.brush.hardware.Screens.press;
import static com.dalbero.brush.hardware.Screens.row;
import static com.dalbero.brush.hardware.Screens.rows;
import static com.dalbero.brush.hardware.Screens.sheet;
import static com.dalbero.brush.hardware.Screens.spin;
import static com.dalbero.brush.hardware.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.data.protocol.DeviceType;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.base.data.protocol.SensorData;
import com.dalbero.brush.base.data.protocol.TagStyle;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;
import com.dalbero.brush.hardware.ui.activity.ManageDeviceActivity;
import com.dalbero.brush.hardware.ui.activity.MyHubDetailActivity;
import com.dalbero.brush.hardware.ui.activity.MyHubListActivity;
import com.dalbero.brush.hardware.ui.activity.MyTagListActivity;
import com.dalbero.brush.hardware.ui.activity.TrackerDetailActivity;
import com.dalbero.brush.provider.cache.GlobalCache;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.BackendStandIn;

/** The user's hubs and trackers, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DevicesTest {
    // devices belong to one user: each test has its own, with the same last four digits
    private String HUB, NEAR, FAR;

    /**
     * Set up again in signIn for every test, after the user is signed in.
     */
    private HardwareRestServiceImpl service;
    private BackendStandIn backend;

    @Before
    public void signIn() {
        // The backend is kept so that sessions can be posted to it directly.
        backend = TestHosts.backend();
        TestHosts.signedInUser();
        service = new HardwareRestServiceImpl();
        // The random int lies in [0, Integer.MAX_VALUE), and %08X pads it to eight hex digits,
        // e.g. 255 gives "000000FF". Ids differ between tests, but the screens show only the last
        // four characters, so the expected texts stay fixed.
        String prefix = String.format("%08X", (int) (Math.random() * Integer.MAX_VALUE));
        HUB = prefix + "A1B2";
        NEAR = prefix + "AA01";
        FAR = prefix + "AA02";
    }

    /** A session that a tag measured, relayed by the hub with this signal. */
    private void brushed(String tag, int rssi, Integer temperature) {
        // Each session is stamped with the current time and lasts 120 seconds; the battery level
        // is fixed at 3000 mV.
        BackendStandIn.Session session = new BackendStandIn.Session(tag, System.currentTimeMillis(), 120);
        session.hubId = HUB;
        session.rssi = rssi;
        session.temperatureC = temperature;
        session.batteryMillivolts = 3000;
        backend.postSession(session);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void manageDevicesCountsHubsListsWhatTheHubSeesAndRemovesIt() {
        // first() waits for each registration before the next one starts, so hub and trackers
        // exist before sessions are posted.
        first(service.registerHub(HUB, "", null));
        first(service.registerTag(NEAR, "", DeviceType.SENSOR, null));
        first(service.registerTag(FAR, "", DeviceType.SENSOR, null));
        // Signal strength sets the distance band: -45 shows as zero to three meters, and -95 as
        // seven to infinity.
        brushed(NEAR, -45, null);
        brushed(FAR, -95, null);
        // syncAll loads the backend's devices into GlobalCache, which the screens read.
        first(service.syncAll());

        ManageDeviceActivity devices = open(ManageDeviceActivity.class, new Intent());
        // The counts are pluralised: one hub reads "1 device", two trackers read "2 devices".
        assertEquals("1 device", text(devices, R.id.mHubCountTv));
        assertEquals("2 devices", text(devices, R.id.mTagCountTv));

        tap(devices.findViewById(R.id.mHubContainer));
        MyHubListActivity hubs = follow(devices, MyHubListActivity.class);
        RecyclerView hubList = hubs.findViewById(R.id.mHubRv);
        // The hub is named by the last four characters of its id; no firmware was registered, so
        // the default slash is shown.
        assertEquals(Collections.singletonList(Arrays.asList("Hub A1B2", "Firmware: " + devices.getString(R.string.default_slash))),
                rows(hubList));

        tap(row(hubList, 0));
        MyHubDetailActivity detail = follow(hubs, MyHubDetailActivity.class);
        assertEquals("Hub A1B2", text(detail, R.id.mTitleCenterTv));
        // The detail lists each tracker that sent a session through this hub, together with its
        // distance band.
        assertEquals(Arrays.asList(
                        Arrays.asList(detail.getString(R.string.tracker_name, "AA01"), detail.getString(R.string.zero_to_three_meter)),
                        Arrays.asList(detail.getString(R.string.tracker_name, "AA02"), detail.getString(R.string.seven_to_infinity))),
                rows(detail.findViewById(R.id.mTagRv)));

        tap(detail.findViewById(R.id.mRightTv));
        press(WhichButton.POSITIVE);
        await(detail::isFinishing);
        // Removing the hub empties the cache at once; syncing again must not bring it back, while
        // both trackers remain.
        assertTrue(GlobalCache.INSTANCE.getCacheHubList().isEmpty());
        first(service.syncAll());
        assertTrue("the backend still holds the hub", GlobalCache.INSTANCE.getCacheHubList().isEmpty());
        assertEquals(2, GlobalCache.INSTANCE.getCacheSensorList().size());
    }

    @Test
    public void trackerDetailChangesStyleTemperatureOwnerTimerAndDeletes() {
        ProfileData mia = first(service.addProfile(HardwareRestServiceTest.profile("Mia")));
        first(service.registerHub(HUB, "", null));
        first(service.registerTag(NEAR, "", DeviceType.SENSOR, null));
        first(service.registerTag(FAR, "", DeviceType.SENSOR, null));
        first(service.bindDevice(mia.getProfileId(), NEAR));
        // 22 °C is shown as 72 °F: 22 × 9 / 5 + 32 = 71.6, rounded to 72.
        brushed(FAR, -60, 22);
        first(service.syncAll());

        MyTagListActivity tags = open(MyTagListActivity.class, new Intent());
        String none = tags.getString(R.string.none);
        // NEAR, bound to the profile, is listed with its owner; FAR, unbound, is in the
        // disconnected list marked none.
        assertTrue(rows(tags.findViewById(R.id.mTagRv)).get(0).containsAll(Arrays.asList("AA01", "Mia")));
        assertTrue(rows(tags.findViewById(R.id.mDisconnectTagRv)).get(0).containsAll(Arrays.asList("AA02", none)));

        tap(row(tags.findViewById(R.id.mDisconnectTagRv), 0));
        TrackerDetailActivity tracker = follow(tags, TrackerDetailActivity.class);
        assertEquals(none, text(tracker, R.id.mOwnerNameTv));
        assertEquals(tracker.getString(R.string.temp_format, 72), text(tracker, R.id.mTempTv));

        // style: the first regular style after the default
        tap(tracker.findViewById(R.id.mChangeStyleTv));
        View styleSheet = sheet(tracker, "ChangeStyleBottomDialogFragment").requireView();
        // Row 1 of the style list is the first regular style after the default; after saving,
        // FLAMINGO shows on screen and is in the cache.
        tap(row(styleSheet.findViewById(R.id.mChooseStyleRv), 1));
        tap(styleSheet.findViewById(R.id.mSaveBtnTv));
        await(() -> text(tracker, R.id.mTrackerStyleTv).equals(TagStyle.FLAMINGO.getStyleName()));
        assertEquals(TagStyle.FLAMINGO, sensor(FAR).getStyle());

        // temperature: the wheel starts at the reading (72 °F), three rows on is 75 °F
        tap(tracker.findViewById(R.id.mCalibrateTempContainer));
        View tempSheet = sheet(tracker, "CalibrateTempBottomSheetDialogFragment").requireView();
        WheelPicker temps = tempSheet.findViewById(R.id.mTempPicker);
        // The wheel row is the temperature plus 30, so 72 °F is row 102. Three rows on is 75 °F,
        // which is saved as an offset of 3 from the reading.
        await(() -> temps.getSelectedItemPosition() == 72 + 30);
        spin(temps, 3);
        tap(tempSheet.findViewById(R.id.mSaveBtnTv));
        await(() -> tracker.getString(R.string.temp_format, 75).equals(text(tracker, R.id.mTempTv)));
        assertEquals(3, sensor(FAR).getTemperatureOffset());

        // owner: pick Mia in the owner list and confirm her
        tap(tracker.findViewById(R.id.mLinkTv));
        // Row 0 of the owner list is the only profile; the choice is confirmed in a separate
        // bottom sheet.
        tap(row(DialogListExtKt.getRecyclerView(Screens.dialog()), 0));
        tap(sheet(tracker, "SetOwnerConfirmationBottomDialogFragment").requireView().findViewById(R.id.mNextBtn));
        await(() -> "Mia".equals(text(tracker, R.id.mOwnerNameTv)));
        assertEquals(mia.getProfileId(), sensor(FAR).getProfileId());

        // buzzer timer: from 2 minutes up to the first row, off
        tap(tracker.findViewById(R.id.mTimerContainer));
        // Spinning back ten rows from 2 minutes reaches the first row, off, which is saved as 3600
        // on the first cached profile.
        spin(DialogCustomViewExtKt.getCustomView(Screens.dialog()).findViewById(R.id.mPicker), -10);
        press(WhichButton.POSITIVE);
        await(() -> tracker.getString(R.string.off).equals(text(tracker, R.id.mSetTimerTv)));
        assertEquals(Integer.valueOf(3600), GlobalCache.INSTANCE.getCacheProfileList().get(0).getBuzzerTimer());

        // unlink
        tap(tracker.findViewById(R.id.mUnLinkTv));
        press(WhichButton.POSITIVE);
        await(() -> none.equals(text(tracker, R.id.mOwnerNameTv)));
        // Unlinking leaves an empty profile id, not null.
        assertEquals("", sensor(FAR).getProfileId());

        // delete
        tap(tracker.findViewById(R.id.mRightTv));
        press(WhichButton.POSITIVE);
        await(tracker::isFinishing);
        // Deletion goes to the backend; after a fresh sync the tracker is gone from the cache.
        first(service.syncAll());
        assertNull(sensor(FAR));
    }

    @Test
    public void anOwnerIsConfirmedAfterTheScreenIsRecreated() {
        ProfileData mia = first(service.addProfile(HardwareRestServiceTest.profile("Mia")));
        first(service.registerTag(FAR, "", DeviceType.SENSOR, null));
        first(service.syncAll());
        // The tracker screen is opened directly, with the cached sensor passed as its "sensor"
        // extra.
        ActivityController<TrackerDetailActivity> screen = Robolectric.buildActivity(TrackerDetailActivity.class,
                new Intent().putExtra("sensor", sensor(FAR))).setup();
        tap(screen.get().findViewById(R.id.mLinkTv));
        tap(row(DialogListExtKt.getRecyclerView(Screens.dialog()), 0));
        // Only checks that the confirmation sheet is showing before the screen is recreated.
        sheet(screen.get(), "SetOwnerConfirmationBottomDialogFragment");

        // turned sideways, then confirmed
        screen.recreate();
        TrackerDetailActivity tracker = screen.get();
        tap(sheet(tracker, "SetOwnerConfirmationBottomDialogFragment").requireView().findViewById(R.id.mNextBtn));
        await(() -> "Mia".equals(text(tracker, R.id.mOwnerNameTv)));
        assertEquals(mia.getProfileId(), sensor(FAR).getProfileId());
    }

    private static SensorData sensor(String id) {
        // Scans the cached sensors in order and returns the one with the matching id, or null if
        // none matches; the delete step relies on that null.
        for (SensorData s : GlobalCache.INSTANCE.getCacheSensorList()) if (s.getId().equals(id)) return s;
        return null;
    }
}
