/*
 * Stand-in, not app code: Google's push registration, as a Robolectric shadow of
 * FirebaseMessaging.getToken. On a device firebase-messaging gets the app's registration token
 * through Google Play services from Google's servers, neither of which this machine has, so without
 * this the token cannot be had (and Home carries on without it). Given with @Config(shadows =
 * FcmTokenStandIn.class, instrumentedPackages = "com.google.firebase.messaging"), the token task
 * answers with a token made for this installation, the same one on every call, as the service would.
 */
package stubs;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.firebase.messaging.FirebaseMessaging")
public class FcmTokenStandIn {
    private String token;

    @Implementation
    protected Task<String> getToken() {
        if (token == null) token = "fcm:" + UUID.randomUUID();
        return Tasks.forResult(token);
    }
}
