/*
 * Checks HardwareRestServiceImpl against the backend prepared for each test with a signed-in user,
 * looking both at what its Observables emit and at what it leaves in GlobalCache. signIn runs
 * before each test and prepares the backend and the user before the service is built. profile
 * builds a fixed ProfileData in which only the first name varies, and the other test classes in
 * this package reuse it. Failures are observed the way a screen sees them: failWith subscribes a
 * BaseSubscriber bound to an ErrorView and waits until onError has filled it in.
 */
package com.dalbero.brush.hardware;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.data.protocol.BrushActivity;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.base.data.protocol.Sex;
import com.dalbero.brush.base.data.protocol.ToothBrushType;
import com.dalbero.brush.base.data.protocol.WeekActivityData;
import com.dalbero.brush.base.presenter.view.BaseView;
import com.dalbero.brush.base.rx.BaseSubscriber;
import com.dalbero.brush.base.utils.DateUtils;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;
import com.dalbero.brush.provider.cache.GlobalCache;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's path to the backend: HardwareRestServiceImpl, the repository, the Retrofit interfaces
 * and the backend stand-in, for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HardwareRestServiceTest {

    private HardwareRestServiceImpl service;

    @Before
    public void signIn() {
        // The backend and the signed-in user are set up first, and the service is constructed only
        // once both exist.
        TestHosts.backend();
        TestHosts.signedInUser();
        service = new HardwareRestServiceImpl();
    }

    /**
     * Package-private and static so MonthSheetsTest and ProfilesTest build the same profile; the
     * round trip below expects each of these values back unchanged.
     */
    static ProfileData profile(String name) {
        ProfileData p = new ProfileData();
        p.setFirstName(name);
        p.setSex(Sex.FEMALE);
        p.setYear(2015);
        p.setMonth(6);
        p.setDay(9);
        p.setToothBrushType(ToothBrushType.ELECTRIC);
        p.setLeftHanded(true);
        return p;
    }

    @Test
    public void aRegisteredProfileComesBackMappedIntoProfileData() {
        ProfileData added = first(service.addProfile(profile("Mia")));
        // The server assigns the id, so a non-empty one shows that the profile was stored.
        assertFalse(added.getProfileId().isEmpty());

        // Adding a profile also refreshes the cached profile list; the expected size of 1 relies
        // on the signed-in user having no other profiles yet.
        List<ProfileData> cached = GlobalCache.INSTANCE.getCacheProfileList();
        assertEquals(1, cached.size());
        ProfileData mapped = cached.get(0);
        assertEquals(added.getProfileId(), mapped.getProfileId());
        assertEquals("Mia", mapped.getFirstName());
        assertEquals(Sex.FEMALE, mapped.getSex());
        assertEquals(2015, mapped.getYear());
        assertEquals(6, mapped.getMonth());
        assertEquals(9, mapped.getDay());
        assertEquals(ToothBrushType.ELECTRIC, mapped.getToothBrushType());
        assertTrue(mapped.getLeftHanded());
        // a new profile starts with push and consumption alerts on, email and idle alerts off
        assertTrue(mapped.isTurnOnNotification());
        assertTrue(mapped.isTurnOnConsumption());
        assertFalse(mapped.isTurnOnEmail());
        assertFalse(mapped.isTurnOnIdle());
        assertFalse(mapped.getCreatedTime().isEmpty());
    }

    @Test
    public void aManualRecordShowsUpInThatWeeksList() {
        String id = first(service.addProfile(profile("Leo"))).getProfileId();
        // The time is in UTC with milliseconds and a literal Z. The same string is later compared
        // with the record's create time, so the record must keep it exactly.
        String now = DateTime.now(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        assertTrue(first(service.postRecord(id, now, 150)));

        int week = DateUtils.INSTANCE.getCurrentWeekIndex();
        List<WeekActivityData> weeks = first(service.getProfileWeekActivityList(Collections.singletonList(id), week, true));
        assertEquals(1, weeks.size());
        WeekActivityData data = weeks.get(0);
        assertEquals(week, data.getWeekIndex());
        // A goal comes with the week, and a single record of 150 does not meet it.
        assertNotNull(data.getGoal());
        assertFalse(data.getMeetGoal());
        assertEquals(1, data.getActivityList().size());
        BrushActivity record = data.getActivityList().get(0);
        assertTrue(record.isManual());
        assertEquals(150, record.getDuration());
        assertEquals(now, record.getCreateTime());
        // The emitted list equals the one the call put in the cache.
        assertEquals(weeks, GlobalCache.INSTANCE.getCacheWeekActivityList());

        // the week before holds nothing
        List<WeekActivityData> before = first(service.getProfileWeekActivityList(Collections.singletonList(id), week - 1, false));
        // A week without records gives a null activity list, not an empty one.
        assertEquals(null, before.get(0).getActivityList());

        // several profiles in one call (their ids joined by commas), each with its own week
        String other = first(service.addProfile(profile("Ida"))).getProfileId();
        List<WeekActivityData> both = first(service.getProfileWeekActivityList(java.util.Arrays.asList(other, id), week, true));
        // Results follow the order of the ids passed in, so Ida comes first even though Leo was
        // added earlier.
        assertEquals(other, both.get(0).getProfileId());
        // Ida has no records, so her entry also carries a null list.
        assertEquals(null, both.get(0).getActivityList());
        assertEquals(id, both.get(1).getProfileId());
        assertEquals(1, both.get(1).getActivityList().size());
    }

    /** A view that keeps what the app would show of an error. */
    private static class ErrorView implements BaseView {
        String message;
        /**
         * -1 means no error has arrived yet; failWith waits until onError replaces it with the
         * error's code.
         */
        int code = -1;

        @Override public void showLoading() {}
        @Override public void hideLoading() {}
        @Override public void onError(String message, int errorCode, Throwable e) {
            this.message = message;
            this.code = errorCode;
        }
        @Override public void onDataIsNull() {}
    }

    /**
     * Subscribes the call the way the app's screens do and waits until the ErrorView has been told
     * of an error.
     */
    private static ErrorView failWith(Observable<?> call) {
        ErrorView view = new ErrorView();
        call.subscribe(new BaseSubscriber<Object>(view));
        await(() -> view.code != -1);
        return view;
    }

    @Test
    public void aFailingStatusReachesBaseSubscriberAsTheErrorTheAppShows() {
        // a call answering Response<Void>: the service turns the status into a ServerException
        ErrorView gone = failWith(service.deleteProfile("no-such-profile"));
        // Both the HTTP status and the server's message come through, as the code and the text.
        assertEquals(404, gone.code);
        assertEquals("no such profile", gone.message);

        // a call answering a body: Retrofit's HttpException
        ProfileData stranger = profile("Ghost");
        stranger.setProfileId("no-such-profile");
        // The server does not know this id, so this call also fails with 404.
        ErrorView edit = failWith(service.editProfile(stranger));
        assertEquals(404, edit.code);
        assertEquals("no such profile", edit.message);

        // a bad request keeps the server's reason
        ErrorView bad = failWith(service.postRecord(first(service.addProfile(profile("Ada"))).getProfileId(),
                DateTime.now(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), 0));
        // The profile is added first through first(...); only then is a duration of 0 rejected
        // with 400.
        assertEquals(400, bad.code);
        assertEquals("duration must be positive", bad.message);
    }
}
