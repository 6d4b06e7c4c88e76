/*
 * Walks SetupActivity through its two steps. The tag step stays disabled until the hub step's
 * screen returns result 100. After that, the tag step opens SetUpTagActivity, and the icon shows
 * the latest result returned from that screen. Pressing Back finally closes the menu; since it was
 * not opened from Home, it starts HomeActivity.
 */
package com.dalbero.brush.hardware.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.brush.app.ui.activity.HomeActivity;
import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.hardware.ui.activity.ConnectWifiActivity;
import com.dalbero.brush.hardware.ui.activity.SetUpTagActivity;
import com.dalbero.brush.hardware.ui.activity.SetupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.AppStart;
import stubs.RouteTableScan;

/** The set-up menu opens the hub step, then the tag step, and marks each one done. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteTableScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SetupMenuTest {

    @After
    public void close() {
        TestHosts.closeAll();
    }

    /**
     * Returns the resource id that the ImageView's current drawable was created from, so icons can
     * be compared by id.
     */
    private static int icon(SetupActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachStepOpensItsScreenAndADoneStepMovesTheStateOn() {
        AppStart.start();
        SetupActivity activity = TestHosts.open(SetupActivity.class, new Intent().putExtra("isFromHome", false));
        assertFalse(activity.findViewById(R.id.mSetupTagTv).isEnabled());
        // the greyed tag step, touched before the hub step, opens nothing
        View tagStep = activity.findViewById(R.id.mSetupTagContainer);
        // A down and up pair taps the container through its touch handling, the way a finger
        // would, whereas performClick would call the click listener directly.
        long t = SystemClock.uptimeMillis();
        tagStep.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tagStep.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs posted main-thread work, so any click handler would already have started its
        // activity before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.mSetupHubContainer).performClick();
        ShadowActivity.IntentForResult hub = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConnectWifiActivity.class.getName(), hub.intent.getComponent().getClassName());
        // Result 100 on the hub step turns its icon into the verified check and enables the tag
        // step.
        shadowOf(activity).receiveResult(hub.intent, 100, null);
        assertEquals(R.drawable.icon_verified_blue, icon(activity, R.id.mSetupHubIv));
        assertTrue(activity.findViewById(R.id.mSetupTagTv).isEnabled());

        activity.findViewById(R.id.mSetupTagContainer).performClick();
        ShadowActivity.IntentForResult tag = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetUpTagActivity.class.getName(), tag.intent.getComponent().getClassName());
        // Result 102 gives the tag step the blue right icon, and a later 100 replaces it with
        // verified.
        shadowOf(activity).receiveResult(tag.intent, 102, null);
        assertEquals(R.drawable.icon_right_blue_select, icon(activity, R.id.mSetupTagIv));
        shadowOf(activity).receiveResult(tag.intent, 100, null);
        assertEquals(R.drawable.icon_verified_blue, icon(activity, R.id.mSetupTagIv));

        // Back (not opened from Home) closes the menu and opens Home through ARouter
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
