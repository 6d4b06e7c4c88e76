/*
 * Registers three plain activities with the AppManager singleton and finishes one by reference,
 * checking that only that one closes. It then finishes all of them and checks that the others
 * close too.
 */
package com.dalbero.brush.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalbero.brush.base.common.AppManager;
import com.dalbero.brush.base.common.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sign out and similar ends close every open screen; a screen leaving closes only itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppManagerTest {

    @Test
    public void finishOneThenAll() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        Activity third = Robolectric.buildActivity(Activity.class).create().get();
        AppManager.getInstance().addActivity(first);
        AppManager.getInstance().addActivity(second);
        AppManager.getInstance().addActivity(third);

        // Finishing by reference closes only the given activity; the first one, registered
        // earlier, stays open.
        AppManager.getInstance().finishActivity(second);
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());

        // second is already finishing, and finishAllActivity must still close first and third.
        AppManager.getInstance().finishAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(third.isFinishing());
    }
}
