package com.dalbero.brush.hardware.setup;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static com.dalbero.brush.TestHosts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.base.data.protocol.SensorData;
import com.dalbero.brush.base.data.protocol.TagStyle;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;
import com.dalbero.brush.hardware.ui.activity.SetUpTagActivity;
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
import stubs.TagStandIn;

/** Tags found over Bluetooth are registered once, listed, and given an owner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TagSetupTest {
    /**
     * New tags are made for each test, each with a MAC from Devices.newMac(). They differ only in
     * the boolean passed as true for pro, which the first test expects to give PRO0 instead of
     * DEFAULT.
     */
    private TagStandIn pro, plain;

    @Before
    public void hosts() {
        TestHosts.start();
        // The cache is emptied before sign-in, so cached() only finds sensors that this test
        // registers.
        GlobalCache.INSTANCE.clearLocalCache();
        TestHosts.signedInUser();
        // Location permissions are granted before any activity opens or any tag is switched on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        pro = new TagStandIn(Devices.newMac(), true);
        plain = new TagStandIn(Devices.newMac(), false);
        Device.on(pro, plain);
    }

    @After
    public void close() {
        TestHosts.closeAll();
        Device.off();
    }

    /**
     * Takes the id from index 8 onward, which is compared with the text of a row's mTagIdTv. An id
     * shorter than 8 characters throws StringIndexOutOfBoundsException.
     */
    private static String last4(TagStandIn tag) {
        return tag.deviceId().substring(8);
    }

    /**
     * Searches the global sensor cache for an exact id match. It throws instead of returning null,
     * so inside an await lambda a tag that is not cached yet ends the test at once.
     */
    private static SensorData cached(TagStandIn tag) {
        for (SensorData sensor : GlobalCache.INSTANCE.getCacheSensorList()) {
            if (sensor.getId().equals(tag.deviceId())) return sensor;
        }
        throw new AssertionError("not cached: " + tag.deviceId());
    }

    /**
     * Only the children the RecyclerView has laid out are searched, so a tag that is scrolled out
     * of view is reported as not listed.
     */
    private static View row(RecyclerView list, TagStandIn tag) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.mTagIdTv)).getText().toString().equals(last4(tag))) return row;
        }
        throw new AssertionError("not listed: " + last4(tag));
    }

    /**
     * Creates the profile through the REST service so the owner dialog has it to offer. Returns
     * what TestHosts.first yields for that call.
     */
    private static ProfileData profile(String name) {
        ProfileData profile = new ProfileData();
        profile.setFirstName(name);
        return first(new HardwareRestServiceImpl().addProfile(profile));
    }

    @Test
    public void foundTagsAreRegisteredAndOneGetsAnOwner() {
        // A third tag, whose rssi is set to -90. The list must leave it out, while pro and plain,
        // whose rssi is left unchanged, appear.
        TagStandIn far = new TagStandIn(Devices.newMac(), false);
        far.rssi = -90;
        Device.on(far);
        profile("Mia");
        SetUpTagActivity activity = TestHosts.open(SetUpTagActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.mTagRv);
        await(() -> texts(list).contains(last4(pro)) && texts(list).contains(last4(plain)));
        assertFalse(texts(list).contains(last4(far)));
        // pro was built with true and plain with false. Found tags are expected to be cached with
        // PRO0 and DEFAULT respectively.
        assertEquals(TagStyle.PRO0, cached(pro).getStyle());
        assertEquals(TagStyle.DEFAULT, cached(plain).getStyle());

        row(list, plain).performClick();
        // The sheet is found by its tag in the activity's fragment manager. The style picker and
        // the owner confirmation below are found in the sheet's child fragment manager instead.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("SetupTrackerProfileBottomDialogFragment") != null);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("SetupTrackerProfileBottomDialogFragment");
        sheet.requireView().findViewById(R.id.mChangeStyleTv).performClick();
        await(() -> sheet.getChildFragmentManager().findFragmentByTag("changeSensorStyle") != null);
        View styles = sheet.getChildFragmentManager().findFragmentByTag("changeSensorStyle").requireView();
        RecyclerView grid = styles.findViewById(R.id.mChooseStyleRv);
        // Index 1 is clicked next, so the wait is for at least two laid-out items.
        await(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).performClick();   // Flamingo, after Default
        styles.findViewById(R.id.mSaveBtnTv).performClick();
        // The saved style is checked in the global cache, not on screen.
        await(() -> cached(plain).getStyle() == TagStyle.FLAMINGO);

        sheet.requireView().findViewById(R.id.mLinkTv).performClick();
        // The owner list is the RecyclerView of the latest MaterialDialog. Its first row is
        // clicked, and the later check for "Mia" relies on that row being the profile created
        // above.
        RecyclerView owners = DialogListExtKt.getRecyclerView((MaterialDialog) ShadowDialog.getLatestDialog());
        await(() -> owners.getChildCount() > 0);
        owners.getChildAt(0).performClick();
        await(() -> sheet.getChildFragmentManager().findFragmentByTag("SetOwnerConfirmationBottomDialogFragment") != null);
        sheet.getChildFragmentManager().findFragmentByTag("SetOwnerConfirmationBottomDialogFragment")
                .requireView().findViewById(R.id.mNextBtn).performClick();
        TextView owner = sheet.requireView().findViewById(R.id.mOwnerNameTv);
        await(() -> owner.getText().toString().equals("Mia"));
        sheet.requireView().findViewById(R.id.mCancelIv).performClick();
        // Closing the sheet is expected to leave result code 100 on the activity.
        await(() -> shadowOf(activity).getResultCode() == 100);

        // plain's row must now include the owner's name among its texts.
        assertTrue(texts(row(list, plain)).contains("Mia"));
    }

    @Test
    public void aRegisteredTagIsNotRegisteredAgain() {
        SetUpTagActivity activity = TestHosts.open(SetUpTagActivity.class, new Intent());
        await(() -> texts(activity.findViewById(R.id.mTagRv)).contains(last4(plain)));
        // Changes plain's style on the backend directly, between the two opens. This gives the
        // second screen's scan a non-default value that it must leave alone.
        first(new HardwareRestServiceImpl().updateTagStyle(plain.deviceId(), TagStyle.FLAMINGO));
        TestHosts.closeAll();

        SetUpTagActivity again = TestHosts.open(SetUpTagActivity.class, new Intent());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // Waits until the reopened screen has registered a scan callback, so the one-second window
        // below counts from a running scan.
        await(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        long seen = System.currentTimeMillis() + 1000;   // ten rounds of the tags' advertising
        await(() -> System.currentTimeMillis() > seen);
        // Syncs the cache from the backend. If FLAMINGO is still there afterwards, the second scan
        // left plain's registration as it was.
        first(new HardwareRestServiceImpl().syncAll());
        assertEquals(TagStyle.FLAMINGO, cached(plain).getStyle());
        assertTrue(texts(again.findViewById(R.id.mTagRv)).contains(last4(plain)));
    }
}
