/*
 * Each test writes a backend reply as JSON, parses it with Gson into its protocol class and passes
 * it through the shared RemoteDataMapper, then checks the app model that comes back. The replies
 * covered are tags from the device list and from the registration reply, profiles with scores and
 * tips, messages, and brushing records with their week goals. Only the record test touches shared
 * state: it sets the default time zone to UTC and restores it afterwards.
 */
package com.dalbero.brush.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.data.protocol.BrushActivity;
import com.dalbero.brush.base.data.protocol.GetDeviceListItem;
import com.dalbero.brush.base.data.protocol.MessageData;
import com.dalbero.brush.base.data.protocol.MessageSubType;
import com.dalbero.brush.base.data.protocol.MessageType;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.base.data.protocol.RegisterDeviceResp;
import com.dalbero.brush.base.data.protocol.RemoteActivity;
import com.dalbero.brush.base.data.protocol.RemoteMessage;
import com.dalbero.brush.base.data.protocol.RemoteProfile;
import com.dalbero.brush.base.data.protocol.RemoteProfileWeek;
import com.dalbero.brush.base.data.protocol.SensorData;
import com.dalbero.brush.base.data.protocol.Sex;
import com.dalbero.brush.base.data.protocol.TagSeries;
import com.dalbero.brush.base.data.protocol.TagStyle;
import com.dalbero.brush.base.data.protocol.ToothBrushType;
import com.dalbero.brush.base.data.protocol.WeekActivityData;
import com.dalbero.brush.hardware.service.mapper.RemoteDataMapper;
import com.google.gson.Gson;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How the backend's answers, as JSON in the protocol field names, become the app's models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RemoteDataMapperTest {
    private static final RemoteDataMapper MAPPER = RemoteDataMapper.INSTANCE;
    private static final Gson GSON = new Gson();

    /**
     * Every single quote becomes a double quote, so the JSON can sit in Java strings without
     * escapes. A \\' in the source turns into \", which quotes a string nested inside another JSON
     * string, such as info. Text values in these tests can therefore never hold an apostrophe.
     */
    private static <T> T json(String json, Class<T> type) {
        return GSON.fromJson(json.replace('\'', '"'), type);
    }

    /**
     * Supplies the id, type and creation time every tag needs, then appends the test's own fields,
     * which must not begin with a comma.
     */
    private static SensorData tag(String fields) {
        return MAPPER.mapRemoteToTagData(json("{'deviceid':'T1','devicetype':'SENSOR','createdtime':'2024-01-01T00:00:00.000Z'," + fields + "}",
                GetDeviceListItem.class));
    }

    @Test
    public void tagsDecodeTheirBatteryHexSeriesAndStyle() {
        // two big-endian bytes of millivolts; three digits are padded, a high byte is not negative
        assertEquals(3.2, tag("'battery':'c80'").getBatteryLevel(), 1e-9);
        // 'c80' pads to 0x0C80, which is 3200 mV, so 3.2; 'ffff' is 65535 mV, so 65.535, whereas a
        // signed two-byte reading would have been negative.
        assertEquals(65.535, tag("'battery':'ffff'").getBatteryLevel(), 1e-9);
        // A null battery field maps to 0 rather than failing.
        assertEquals(0.0, tag("'battery':null").getBatteryLevel(), 1e-9);

        // temperatureinc arrives as the integer 21 and is read back as the double 21.0.
        SensorData pro = tag("'devicename':'PRO','devicedecoration':'FOXCREAM','temperatureinc':21");
        assertEquals(TagSeries.PRO, pro.getTagSeries());
        assertEquals(TagStyle.FOXCREAM, pro.getStyle());
        assertEquals(21.0, pro.getTemperature(), 1e-9);
        // The series name is matched case-sensitively, so lowercase 'pro' is NORMAL. A decoration
        // outside TagStyle falls back to DEFAULT instead of throwing.
        SensorData normal = tag("'devicename':'pro','devicedecoration':'NOT_A_STYLE'");
        assertEquals(TagSeries.NORMAL, normal.getTagSeries());
        assertEquals(TagStyle.DEFAULT, normal.getStyle());

        // the registration reply knows the styles up to PRO4 only
        SensorData registered = MAPPER.mapRegisterResponseToTagData(json(
                "{'deviceid':'T2','userid':'u','devicetype':'SENSOR','devicedecoration':'FLAG','temperatureoffset':-2}",
                RegisterDeviceResp.class));
        // FLAG is not accepted on the registration path, so it becomes DEFAULT; the negative
        // temperature offset passes through unchanged.
        assertEquals(TagStyle.DEFAULT, registered.getStyle());
        assertEquals(-2, registered.getTemperatureOffset());
        // PRO4, the last style this path knows, is kept as is.
        assertEquals(TagStyle.PRO4, MAPPER.mapRegisterResponseToTagData(json(
                "{'deviceid':'T3','userid':'u','devicetype':'SENSOR','devicedecoration':'PRO4'}",
                RegisterDeviceResp.class)).getStyle());
    }

    @Test
    public void profilesMapTheirFieldsScoresAndTips() {
        // info is a JSON string inside the profile. Its tip1 holds three parts split by '|', and
        // only the first two, title and content, are checked.
        ProfileData piped = MAPPER.mapRemoteToProfileData(json("{'profileid':'P1','userid':'u','firstname':'Ana',"
                + "'sex':'f','toothbrushtype':'manual','lefthand':true,'birthyear':2012,'birthmonth':2,'birthday':29,"
                + "'notification':false,'idlenotification':true,'amhr':7,'buzzertimer':3600,"
                + "'info':'{\\'ranking\\':0.5,\\'movementscore\\':0.25,\\'tip1\\':\\'Brush longer|Two minutes.|duration\\'}'}",
                RemoteProfile.class));
        assertEquals("Ana", piped.getFirstName());
        // The single-letter sex and the lowercase brush type are both matched to their enums.
        assertEquals(Sex.FEMALE, piped.getSex());
        assertEquals(ToothBrushType.MANUAL, piped.getToothBrushType());
        assertTrue(piped.getLeftHanded());
        assertEquals(2012, piped.getYear());
        assertEquals(29, piped.getDay());
        assertFalse(piped.isTurnOnNotification());
        assertTrue(piped.isTurnOnIdle());
        // amhr and buzzertimer come back boxed, so the expected values are Integer.valueOf rather
        // than int.
        assertEquals(Integer.valueOf(7), piped.getAmNotification());
        assertEquals(Integer.valueOf(3600), piped.getBuzzerTimer());
        // ranking and movementscore become the rank and technique scores.
        assertEquals(0.5, piped.getRankScore(), 1e-9);
        assertEquals(0.25, piped.getTechniqueScore(), 1e-9);
        // Only tip1 is present, so exactly one tip results.
        assertEquals(1, piped.getTips().size());
        assertEquals("Brush longer", piped.getTips().get(0).getTitle());
        assertEquals("Two minutes.", piped.getTips().get(0).getContent());

        // tips given as 1-based indexes into the app's own tips; any other brush type is electric
        ProfileData indexed = MAPPER.mapRemoteToProfileData(json("{'profileid':'P2','userid':'u','sex':'x',"
                + "'toothbrushtype':'sonic','info':'{\\'tip1\\':\\'2\\',\\'tip2\\':\\'1\\'}'}", RemoteProfile.class));
        assertEquals(Sex.UNKNOWN, indexed.getSex());
        assertEquals(ToothBrushType.ELECTRIC, indexed.getToothBrushType());
        // tip1 '2' picks the app's second tip and tip2 '1' its first, and the list keeps the tip1,
        // tip2 order instead of sorting by index.
        assertEquals("Brush for two minutes", indexed.getTips().get(0).getTitle());
        assertEquals("Brush twice a day", indexed.getTips().get(1).getTitle());
        // This info has no ranking, so the rank score stays null rather than 0.
        assertNull(indexed.getRankScore());
    }

    @Test
    public void messagesTakeTheirTypeAndSubtypeByOrdinal() {
        // type is sent as the string '0' and subtype as the number 0; both resolve to ordinal 0 of
        // their enums.
        MessageData ready = MAPPER.mapRemoteToMessageData(json(
                "{'messageid':'M1','type':'0','subtype':0,'title':'New record','extra':'{}'}", RemoteMessage.class));
        assertEquals(MessageType.SYSTEM_TO_CUSTOMER, ready.getType());
        assertEquals(MessageSubType.MESSAGE_SUBTYPE_ACTIVITYREADY, ready.getSubType());
        assertEquals("New record", ready.getTitle());

        // an unknown type number falls back to the system type, an unknown subtype to none
        MessageData unknown = MAPPER.mapRemoteToMessageData(json(
                "{'messageid':'M2','type':'9','subtype':9}", RemoteMessage.class));
        assertEquals(MessageType.SYSTEM_TO_CUSTOMER, unknown.getType());
        assertNull(unknown.getSubType());
    }

    @Test
    public void recordsFallIntoTheirPartOfTheDayAndWeeksKeepOnlyARealAllowance() {
        // The day parts asserted below depend on the default time zone, so it is pinned to UTC.
        // The finally block restores the previous zone, so other tests in the same JVM keep
        // theirs.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // manualentry sets isManual. brushinglength 1234 comes out as 123 and start 55 as 5,
            // each a tenth with the remainder dropped.
            BrushActivity morning = MAPPER.mapRemoteToBrushActivity(json("{'createdtime':'2024-05-15T08:00:00.000Z',"
                    + "'manualentry':true,'info':'{\\'brushinglength\\':1234,\\'start\\':55}'}", RemoteActivity.class));
            // 08:00 UTC counts as daytime and not as the previous day's evening.
            assertTrue(morning.isDay());
            assertFalse(morning.isLastDayPm());
            assertTrue(morning.isManual());
            assertEquals(123, morning.getDuration());
            assertEquals(5, morning.getStart());

            // 01:30 falls before the day starts, so the record counts as the previous day's
            // evening: it is not day, but it is last-day PM.
            BrushActivity night = MAPPER.mapRemoteToBrushActivity(json("{'createdtime':'2024-05-15T01:30:00.000Z'}",
                    RemoteActivity.class));
            assertFalse(night.isDay());
            assertTrue(night.isLastDayPm());
            // 20:00 is evening of the same day, so it is neither day nor last-day PM.
            BrushActivity evening = MAPPER.mapRemoteToBrushActivity(json("{'createdtime':'2024-05-15T20:00:00.000Z'}",
                    RemoteActivity.class));
            assertFalse(evening.isDay());
            assertFalse(evening.isLastDayPm());
        } finally {
            TimeZone.setDefault(zone);
        }

        // allowrance is the field's spelling in the protocol. An allowance of -1 is stored as 0,
        // and an empty activities array maps to a null list rather than an empty one.
        WeekActivityData week = MAPPER.mapRemoteToWeekActivityData(json("{'profileid':'P1','week':2834,"
                + "'goal':{'count':10,'avgduration':90,'allowrance':-1},'meetgoal':true,'activities':[]}",
                RemoteProfileWeek.class));
        assertEquals(2834, week.getWeekIndex());
        assertEquals(10, week.getGoal().getCount());
        assertEquals(90, week.getGoal().getAvgDuration());
        assertEquals(0, week.getGoal().getAllowance());
        assertTrue(week.getMeetGoal());
        assertNull(week.getActivityList());
    }
}
