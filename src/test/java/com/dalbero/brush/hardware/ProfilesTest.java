/*
 * Runs the profile screens end to end, from the managing list through profile detail and tracker
 * detail to the alert settings, with data seeded and checked through HardwareRestServiceImpl and
 * GlobalCache. Each test first adds profiles. Where a tracker matters, it registers a tag, binds
 * it and syncs, so the cache holds what the screens read. The screens are then driven through the
 * Screens helpers, with Robolectric shadows delivering activity results; takePhoto plays the
 * camera and crop steps in order and hands each result back to the host. Results are checked on
 * the screens, in the cached profiles or on the server.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.data.protocol.DeviceType;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.base.data.protocol.Sex;
import com.dalbero.brush.base.data.protocol.ToothBrushType;
import com.dalbero.brush.base.ui.activity.CameraActivity;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;
import com.dalbero.brush.hardware.ui.activity.ManageProfileActivity;
import com.dalbero.brush.hardware.ui.activity.ProfileDetailActivity;
import com.dalbero.brush.hardware.ui.activity.ProfileNotificationActivity;
import com.dalbero.brush.hardware.ui.activity.TrackerDetailActivity;
import com.dalbero.brush.provider.cache.GlobalCache;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The user's profiles and their alerts, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProfilesTest {
    /**
     * Tag of the profile sheet, which the managing screen shows when adding and the detail screen
     * shows when editing.
     */
    private static final String SHEET = "ManageProfileBottomDialogFragment";

    private HardwareRestServiceImpl service;

    @Before
    public void signIn() {
        TestHosts.backend();
        TestHosts.signedInUser();
        service = new HardwareRestServiceImpl();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The first cached profile with that first name, or null when no profile has it.
     */
    private static ProfileData cached(String name) {
        for (ProfileData p : GlobalCache.INSTANCE.getCacheProfileList()) if (p.getFirstName().equals(name)) return p;
        return null;
    }

    /** Turns the wheel of the picker dialog that a row opens and confirms it. */
    private static void pick(View openingRow, int rows) {
        tap(openingRow);
        spin(DialogCustomViewExtKt.getCustomView(Screens.dialog()).findViewById(R.id.mPicker), rows);
        press(WhichButton.POSITIVE);
    }

    /** The camera app: answers the capture request with a photo at the asked place. */
    private static void takePhoto(Activity host) throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Registers a camera app that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // capture intent started by CameraActivity resolves to an app.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(new ComponentName("camera.app", "camera.app.Capture"));
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(new ComponentName("camera.app", "camera.app.Capture"), filter);
        // Asking for a photo has made the host start CameraActivity for a result.
        ShadowActivity.IntentForResult toCamera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), toCamera.intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        // During setup, CameraActivity starts the capture request, whose EXTRA_OUTPUT names the
        // place to write the photo.
        ShadowActivity.IntentForResult toApp = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(capture.getAction(), toApp.intent.getAction());
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        // A 640 by 480 picture with a left half of one colour and a right half of another, saved
        // as JPEG where the capture asked.
        for (int x = 0; x < 640; x++) for (int y = 0; y < 480; y++) image.setRGB(x, y, x < 320 ? 0x2E86C1 : 0xF4D03F);
        Uri output = toApp.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = host.getContentResolver().openOutputStream(output)) {
            assertTrue(ImageIO.write(image, "jpg", out));
        }
        // Answering OK makes CameraActivity finish; its result code and intent are then passed
        // back to the host, as Android does when an activity returns.
        shadowOf(camera).receiveResult(toApp.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        shadowOf(host).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        TestHosts.await(() -> true);

        // the crop screen
        ShadowActivity.IntentForResult toCrop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, toCrop.intent).setup().get();
        // The crop screen has already set RESULT_OK by the end of setup, and its result intent is
        // handed to the host in the same way.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(host).receiveResult(toCrop.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        TestHosts.await(() -> true);
    }

    @Test
    public void profilesAreListedAddedWithAPhotoEditedAndDeleted() throws Exception {
        ProfileData mia = first(service.addProfile(HardwareRestServiceTest.profile("Mia")));
        // Eight hex digits from a random int plus a fixed suffix, for example 1A2B3C4D becomes
        // 1A2B3C4DBB01, so tags are unlikely to repeat between runs.
        String tag = String.format("%08X", (int) (Math.random() * Integer.MAX_VALUE)) + "BB01";
        // The tag is registered, bound to Mia and synced before the screen opens, so her detail
        // later lists one tracker.
        first(service.registerTag(tag, "", DeviceType.SENSOR, null));
        first(service.bindDevice(mia.getProfileId(), tag));
        first(service.syncAll());

        ManageProfileActivity manage = open(ManageProfileActivity.class, new Intent());
        RecyclerView list = manage.findViewById(R.id.mProfileRv);
        // Mia, the only profile so far, is the first row.
        assertTrue(rows(list).get(0).contains("Mia"));

        // add Leo: a boy born in 2015, electric brush, left hand, with a photo from the camera
        tap(manage.findViewById(R.id.mAddProfileContainer));
        View add = sheet(manage, SHEET).requireView();
        ((EditText) add.findViewById(R.id.mNameEt)).setText("Leo");
        // The brush wheel is moved one row and the hand wheel not at all; the cached Leo must then
        // be electric and left-handed.
        pick(add.findViewById(R.id.mBrushChooseContainer), 1);
        pick(add.findViewById(R.id.mHandChooseContainer), 0);
        tap(add.findViewById(R.id.mAgeChooseContainer));
        ViewGroup date = DialogCustomViewExtKt.getCustomView(Screens.dialog()).findViewById(R.id.mDatePicker);
        // The year wheel is the third child of the date picker. It is moved by 2015 minus the
        // current year, a negative count that goes back to 2015.
        spin((WheelPicker) date.getChildAt(2), 2015 - DateTime.now().getYear());
        press(WhichButton.POSITIVE);
        tap(add.findViewById(R.id.mChangeImageIv));
        // Row 1 of the image choices leads to the camera, which takePhoto then answers.
        tap(row(DialogListExtKt.getRecyclerView(Screens.dialog()), 1));
        takePhoto(manage);
        // The edit icon appears once a cropped photo is set.
        assertEquals(View.VISIBLE, add.findViewById(R.id.mEditImageIv).getVisibility());
        tap(add.findViewById(R.id.mSaveBtnTv));
        // Saving adds Leo on the server; the list grows to two rows when the screen has reloaded.
        await(() -> list.getAdapter().getItemCount() == 2);
        ProfileData leo = cached("Leo");
        assertEquals(Sex.MALE, leo.getSex());
        assertEquals(ToothBrushType.ELECTRIC, leo.getToothBrushType());
        assertTrue(leo.getLeftHanded());
        assertEquals(2015, leo.getYear());
        // The stored photo is fetched from its URL and must come back with status 200, a JPEG
        // content type and at least two bytes of body.
        HttpURLConnection photo = (HttpURLConnection) new URL(leo.getProfileImageUrl()).openConnection();
        assertEquals(200, photo.getResponseCode());
        assertEquals("image/jpeg", photo.getContentType());
        try (InputStream in = photo.getInputStream()) {
            assertTrue(in.read(new byte[2]) == 2);
        }

        // Mia's detail: her tracker, which cannot be unlinked from here
        tap(row(list, 0));
        ProfileDetailActivity detail = follow(manage, ProfileDetailActivity.class);
        assertEquals("Mia", text(detail, R.id.mProfileNameTv));
        assertEquals(detail.getString(R.string.female), text(detail, R.id.mGenderTv));
        assertEquals(detail.getString(R.string.left_handed), text(detail, R.id.mHandednessTv));
        RecyclerView trackers = detail.findViewById(R.id.mTagRv);
        assertEquals(1, trackers.getAdapter().getItemCount());
        tap(row(trackers, 0));
        TrackerDetailActivity tracker = follow(detail, TrackerDetailActivity.class);
        assertEquals("Mia", text(tracker, R.id.mOwnerNameTv));
        assertEquals(View.INVISIBLE, tracker.findViewById(R.id.mUnLinkTv).getVisibility());

        // edit her name
        tap(detail.findViewById(R.id.mEditProfileTv));
        View edit = sheet(detail, SHEET).requireView();
        tap(edit.findViewById(R.id.mManageProfileNameTv));
        EditText name = DialogInputExtKt.getInputField(Screens.dialog());
        name.setText("Mila");
        // The name dialog's positive button only fills in the sheet; saving the sheet is what
        // sends the edit.
        press(WhichButton.POSITIVE);
        tap(edit.findViewById(R.id.mSaveBtnTv));
        await(() -> "Mila".equals(text(detail, R.id.mProfileNameTv)));
        // The same id under the new name shows that the edit changed Mia and did not add a
        // profile.
        assertEquals(mia.getProfileId(), cached("Mila").getProfileId());

        // delete her
        tap(detail.findViewById(R.id.mRightTv));
        press(WhichButton.POSITIVE);
        await(detail::isFinishing);
        // Refreshes the cached list from the server before it is read.
        first(service.getProfileList());
        assertEquals(Arrays.asList("Leo"), names(GlobalCache.INSTANCE.getCacheProfileList()));
    }

    @Test
    public void aTrackerRemovedElsewhereLeavesTheProfileDetail() {
        ProfileData ana = first(service.addProfile(HardwareRestServiceTest.profile("Ana")));
        String tag = String.format("%08X", (int) (Math.random() * Integer.MAX_VALUE)) + "BB02";
        first(service.registerTag(tag, "", DeviceType.SENSOR, null));
        first(service.bindDevice(ana.getProfileId(), tag));
        first(service.syncAll());
        ActivityController<ProfileDetailActivity> screen = Robolectric.buildActivity(ProfileDetailActivity.class,
                new Intent(BaseApplication.getContext(), ProfileDetailActivity.class).putExtra("profile", cached("Ana"))).setup();
        RecyclerView trackers = screen.get().findViewById(R.id.mTagRv);
        assertEquals(1, trackers.getAdapter().getItemCount());

        // Removes the tracker outside the screen and refreshes the cache.
        first(service.deleteDevice(tag));
        first(service.syncAll());
        // Pausing and resuming is enough for the screen to drop the tracker, so its list is
        // rebuilt on resume.
        screen.pause().resume();
        assertEquals(0, trackers.getAdapter().getItemCount());
    }

    private static List<String> names(List<ProfileData> profiles) {
        String[] names = new String[profiles.size()];
        for (int i = 0; i < names.length; i++) names[i] = profiles.get(i).getFirstName();
        return Arrays.asList(names);
    }

    /**
     * The drawable resource that an ImageView was set from, read through Robolectric's shadow, so
     * toggles are compared as icon ids.
     */
    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void alertsAreSavedWhenLeavingAndShownOnReturn() {
        ProfileData ana = first(service.addProfile(HardwareRestServiceTest.profile("Ana")));
        ActivityController<ProfileDetailActivity> screen = Robolectric.buildActivity(ProfileDetailActivity.class,
                new Intent(BaseApplication.getContext(), ProfileDetailActivity.class).putExtra("profile", cached("Ana"))).setup();
        ProfileDetailActivity detail = screen.get();

        tap(detail.findViewById(R.id.mAlertContainer));
        ProfileNotificationActivity alerts = follow(detail, ProfileNotificationActivity.class);
        // The detail screen is paused and stopped, as it would be behind the alerts screen, and is
        // restarted further down.
        screen.pause().stop();
        // The defaults of a new profile: push on, email off.
        assertEquals(R.drawable.icon_toggle_on, image(alerts, R.id.mPushToggleIv));
        assertEquals(R.drawable.icon_toggle_off, image(alerts, R.id.mEmailToggleIv));
        // Each tap flips one toggle, turning email on, consumption off and idle on, which the
        // saved profile below confirms.
        tap(alerts.findViewById(R.id.mEmailContainer));
        tap(alerts.findViewById(R.id.mConsumptionContainer));
        tap(alerts.findViewById(R.id.mIdleNotificationContainer));
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.mAddAmAlarmContainer).getVisibility());

        // 7 AM (the wheel opens on 8) and the offered 8 PM
        tap(alerts.findViewById(R.id.mAddAmAlarmContainer));
        View am = sheet(alerts, "SetProfileNotificationBottomSheetDialogFragment").requireView();
        WheelPicker hours = am.findViewById(R.id.mHourPicker);
        // The sheet sets its wheel after opening, so the test waits for it to sit on 8 before
        // moving it one row back, to 7.
        await(() -> hours.getSelectedItemPosition() == 8);
        spin(hours, -1);
        tap(am.findViewById(R.id.mSaveBtnTv));
        await(() -> alerts.findViewById(R.id.mAmContainer).getVisibility() == View.VISIBLE);
        tap(alerts.findViewById(R.id.mAddPmAlarmContainer));
        View pm = sheet(alerts, "SetProfileNotificationBottomSheetDialogFragment").requireView();
        // The second sheet also opens on 8 and is saved without moving.
        await(() -> ((WheelPicker) pm.findViewById(R.id.mHourPicker)).getSelectedItemPosition() == 8);
        tap(pm.findViewById(R.id.mSaveBtnTv));
        await(() -> alerts.findViewById(R.id.mPmContainer).getVisibility() == View.VISIBLE);

        // Leaving with back saves the alerts; the cached Ana then holds the new toggles and the
        // hours 7 and 8.
        alerts.onBackPressed();
        await(alerts::isFinishing);
        ProfileData saved = cached("Ana");
        assertTrue(saved.isTurnOnNotification());
        assertTrue(saved.isTurnOnEmail());
        assertFalse(saved.isTurnOnConsumption());
        assertTrue(saved.isTurnOnIdle());
        assertEquals(Integer.valueOf(7), saved.getAmNotification());
        assertEquals(Integer.valueOf(8), saved.getPmNotification());

        // back on the detail, which reloads the profile, and into the alerts again
        screen.restart().start().resume();
        tap(detail.findViewById(R.id.mAlertContainer));
        ProfileNotificationActivity again = follow(detail, ProfileNotificationActivity.class);
        assertEquals(R.drawable.icon_toggle_on, image(again, R.id.mEmailToggleIv));
        assertEquals(R.drawable.icon_toggle_off, image(again, R.id.mConsumptionToggleIv));
        assertEquals(R.drawable.icon_toggle_on, image(again, R.id.mIdleToggleIv));
        // Hours are shown through am_format_full and pm_format_full, indexed by the saved hour: 7
        // for the morning, 8 for the evening.
        String[] amHours = again.getResources().getStringArray(R.array.am_format_full);
        String[] pmHours = again.getResources().getStringArray(R.array.pm_format_full);
        assertEquals(amHours[7], text(again, R.id.mAmTv));
        assertEquals(pmHours[8], text(again, R.id.mPmTv));
        // It is still the profile created at the start.
        assertEquals(ana.getProfileId(), saved.getProfileId());
    }
}
