package com.dalbero.brush.app.records;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.data.protocol.BrushActivity;
import com.dalbero.brush.base.data.protocol.DeviceType;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;
import com.dalbero.brush.provider.cache.GlobalCache;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import stubs.AppStart;
import stubs.BackendStandIn;

/**
 * A signed-in user's brushing data, made through the app's own REST service (profiles, tags,
 * manual records) and the backend stand-in (sessions that a tag measured); and what a user does on
 * the brushing-data screens.
 */
public final class Brushing {
    public final HardwareRestServiceImpl service;

    /**
     * Starts the application as a new process would have it, the hosts, and signs a fresh user in
     * (the sign-in service is pointed at first).
     */
    public Brushing() {
        AppStart.start();
        TestHosts.start();
        TestHosts.signedInUser();
        service = new HardwareRestServiceImpl();
    }

    public ProfileData profile(String name) {
        ProfileData p = new ProfileData();
        p.setFirstName(name);
        p.setYear(2015);
        p.setMonth(6);
        p.setDay(9);
        String id = first(service.addProfile(p)).getProfileId();
        // as the screens have it: from the profile list that the app keeps
        for (ProfileData kept : GlobalCache.INSTANCE.getCacheProfileList()) {
            if (kept.getProfileId().equals(id)) return kept;
        }
        throw new AssertionError("profile not kept: " + name);
    }

    /** Registers a new tag and gives it to the profile; returns its id. */
    public String tag(String profileId) {
        String id = "tag-" + UUID.randomUUID();
        first(service.registerTag(id, "", DeviceType.SENSOR, null));
        first(service.bindDevice(profileId, id));
        return id;
    }

    public void manual(String profileId, DateTime time, int seconds) {
        first(service.postRecord(profileId, utc(time), seconds));
    }

    /**
     * A session the tag measured: the seconds given out of 180 logged from the 10th, strokes 60%
     * circular, 30% up-down, 10% left-right, engagement rising from 20 to 100, and each area reached
     * as far as its colour says ('g' 0.9, 'y' 0.7, 'r' 0.3), in the order the app reads
     * quadrantColor: outside top right, top left, bottom right, bottom left, then inside.
     */
    public void session(String tagId, DateTime time, int seconds, String colours) {
        BackendStandIn.Session s = new BackendStandIn.Session(tagId, time.getMillis(), seconds);
        s.logSeconds = 180;
        s.startSecond = 10;
        s.circular = 0.6;
        s.updown = 0.3;
        s.leftright = 0.1;
        s.engagement = new int[]{20, 50, 80, 90, 100};
        // coverage is out_up_left, out_up_right, out_down_left, out_down_right, then inside
        int[] order = {1, 0, 3, 2, 5, 4, 7, 6};
        for (int i = 0; i < 8; i++) {
            char c = colours.charAt(i);
            s.coverage[order[i]] = c == 'g' ? 0.9 : c == 'y' ? 0.7 : 0.3;
        }
        TestHosts.backend().postSession(s);
    }

    public List<BrushActivity> records(String profileId, DateTime from, DateTime to) {
        return first(service.getProfileRecordList(profileId, from, to));
    }

    public static String utc(DateTime time) {
        return time.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    // ---------------------------------------------------------------- what a user does

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = TestHosts.open(type, intent);
        await(() -> true);
        return activity;
    }

    /** The activity that this one started last, which must be of the given type, opened. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, next(from, type));
    }

    public static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    public static void tap(View view) {
        view.performClick();
        await(() -> true);
    }

    /** Lays the list out on a phone-sized screen, so that its rows exist. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The bottom sheet shown under this tag, once its view is there. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T sheet(FragmentActivity activity, String tag) {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
