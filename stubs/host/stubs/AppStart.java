/*
 * Host code, not app code: the parts of Android's start of this app that Robolectric leaves out, for
 * the tests and the start command. Android starts each run in a new process and creates the content
 * providers that the manifest declares; Robolectric creates none and keeps a sandbox's static state
 * from one test to the next. start() gives the running application what a new process has: ARouter
 * initialised for it, no Firebase app or FileProvider paths left from an earlier run, the manifest's
 * providers created (FirebaseInitProvider then initialises Firebase from the app's resources, as on a
 * device), and a device id (Settings.Secure.ANDROID_ID), which every device has and Robolectric
 * leaves unset.
 * ARouter's route tables are found through RouteTableScan, which the caller's @Config gives.
 */
package stubs;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class AppStart {
    private AppStart() {}

    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter initialises once per process: again for this application, whose onCreate found it done
        ARouter.getInstance().destroy();
        ARouter.init(app);
        FirebaseApp.clearInstancesForTest();
        forgetFileProviderPaths();
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                    Long.toHexString(new Random().nextLong() | Long.MIN_VALUE));
        }
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA)
                    .providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** FileProvider keeps the paths it found in an earlier run's folders; a new process has none. */
    public static void forgetFileProviderPaths() {
        clearStatic(FileProvider.class, "sCache");
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
