package com.dalbero.brush.app.home;

import static com.dalbero.brush.TestHosts.first;

import com.dalbero.brush.base.data.protocol.DeviceType;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;
import com.dalbero.brush.provider.cache.GlobalCache;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * A signed-in user's people, devices and brushes, stored in the backend stand-in through the app's
 * own REST service, as the set-up screens store them.
 */
public final class Account {
    public final HardwareRestServiceImpl service = new HardwareRestServiceImpl();
    // devices belong to one user: each account has its own ids
    private final String prefix = String.format("%08X", (int) (Math.random() * Integer.MAX_VALUE));

    public ProfileData profile(String name) {
        ProfileData profile = new ProfileData();
        profile.setFirstName(name);
        return first(service.addProfile(profile));
    }

    /** Registers a hub; returns its id, whose last four characters are these. */
    public String hub(String last4) {
        first(service.registerHub(prefix + last4, "", null));
        return prefix + last4;
    }

    /** Registers a tag, owned by this profile unless it is null; returns its id. */
    public String tag(String last4, ProfileData owner) {
        first(service.registerTag(prefix + last4, "", DeviceType.SENSOR, null));
        if (owner != null) first(service.bindDevice(owner.getProfileId(), prefix + last4));
        return prefix + last4;
    }

    /** A manual record of this profile; returns its time as the backend keeps it. */
    public String brushed(ProfileData profile, DateTime time, int seconds) {
        String stamp = time.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        first(service.postRecord(profile.getProfileId(), stamp, seconds));
        return stamp;
    }

    /** Loads what the screens read from the cache, as a screen's own sync would. */
    public void synced() {
        GlobalCache.INSTANCE.clearLocalCache();
        first(service.syncAll());
    }
}
