/*
 * Host program, not app code: the app's start on this machine (the README's start command,
 * mvn -q test -Dtest=AppRun). It runs the app under Robolectric as Android would: starts the
 * stand-ins of the sign-in service and the backend on 127.0.0.1 and points the app's settings at
 * them, starts the application (AppStart: the manifest's providers, ARouter), launches the
 * launcher's activity with the launcher's intent, follows each screen that one starts, and prints
 * the screen left showing: its activity and its visible text. With no stored user that is Intro.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteTableScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AppRun {

    @Test
    public void start() throws Exception {
        CognitoStandIn cognito = CognitoStandIn.start(0);
        CognitoStandIn.pointSdkAt(cognito.port());
        BackendStandIn backend = BackendStandIn.start(0);
        System.setProperty("brush.api.url", backend.url());
        try {
            AppStart.start();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity shown = null;
            while (intent != null) {
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity started = Robolectric.buildActivity(type, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                if (!started.isFinishing()) shown = started;
                intent = shadowOf(started).getNextStartedActivity();
            }
            System.out.println("Showing: " + (shown == null ? "nothing" : shown.getClass().getName()));
            if (shown != null) print(shown.getWindow().getDecorView());
        } finally {
            backend.stop();
            cognito.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
