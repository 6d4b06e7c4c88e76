package com.dalbero.brush.hardware.setup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.dalbero.brush.TestHosts;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Android's part for started services, which Robolectric records but does not run: each
 * startService intent reaches its service (created on first use), and a service that stopped
 * itself is destroyed.
 */
final class StartedServices {
    private static final Map<String, ServiceController<? extends Service>> RUNNING = new HashMap<>();
    private static int startId;

    private StartedServices() {}

    /** Runs the main looper and the started services until the condition holds. */
    static void await(BooleanSupplier condition) {
        TestHosts.await(() -> {
            deliver();
            return condition.getAsBoolean();
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = RUNNING.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                RUNNING.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            if (shadowOf(service.get()).isStoppedBySelf()) RUNNING.remove(name).destroy();
        }
    }

    /** Ends the services still running. */
    static void stopAll() {
        for (ServiceController<? extends Service> service : RUNNING.values()) service.destroy();
        RUNNING.clear();
    }
}
