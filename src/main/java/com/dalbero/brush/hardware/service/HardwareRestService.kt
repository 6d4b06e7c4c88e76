/*
 * Declares the app's server-side operations for profiles, devices, brushing records, goals,
 * referrals, messages, mark-away data and providers. Every call returns an RxJava Observable, so
 * callers subscribe to get the result or the error. Many calls emit only a Boolean, so they never
 * hand fetched data back through their return value. Others, such as getProfileRecordList,
 * getMessages and addProfile, emit the fetched or created objects. Time ranges are passed as Joda
 * DateTime values.
 */
package com.dalbero.brush.hardware.service

import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.data.protocol.DeviceType
import com.dalbero.brush.base.data.protocol.MessageData
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.ProfileGoal
import com.dalbero.brush.base.data.protocol.ReferralData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.hardware.data.protocol.FoundDevice

import io.reactivex.Observable

import java.io.UnsupportedEncodingException

import org.joda.time.DateTime

interface HardwareRestService {

    fun getProfileList(): Observable<Boolean>

    fun syncAll(): Observable<Boolean>

    /**
     * deviceName defaults to an empty string, so callers may leave it out; hub is nullable, so a
     * caller without a scan result passes null.
     */
    fun registerHub(
        deviceId: String, deviceName: String = "",
        hub: FoundDevice?
    ): Observable<Boolean>

    /**
     * Like registerHub, but the caller also states the DeviceType of the tag.
     */
    fun registerTag(
        deviceId: String, deviceName: String = "", deviceType: DeviceType,
        tag: FoundDevice?
    ): Observable<Boolean>

    fun bindDevice(profileId: String, deviceId: String): Observable<Boolean>

    fun postRecord(profileId: String, timestamp: String, duration: Int): Observable<Boolean>

    fun deleteRecord(deviceId: String, timestamp: String): Observable<Boolean>

    fun getProfileRecordList(
        profileId: String,
        startTime: DateTime,
        endTime: DateTime
    ): Observable<List<BrushActivity>>

    /**
     * Takes a list of profiles, unlike getProfileWeeksActivityList, which takes one profile and a
     * range of week indexes; a caller that passes only the IDs gets weekIndex null and isSetCache
     * true.
     */
    fun getProfileWeekActivityList(
        profileIdList: List<String>,
        weekIndex: Int? = null,
        isSetCache: Boolean = true
    ): Observable<List<WeekActivityData>>

    fun deleteBind(deviceId: String): Observable<Boolean>

    fun updateTagStyle(deviceId: String, style: TagStyle): Observable<Boolean>

    fun changeTagTemperatureOffset(sensorData: SensorData): Observable<Boolean>

    fun setProfileGoal(
        profileGoal: ProfileGoal,
        profileId: String
    ): Observable<ProfileGoal>

    fun getReferralList(): Observable<ReferralData>

    fun acceptCode(code: String): Observable<Boolean>

    fun editProfile(profileData: ProfileData): Observable<Boolean>

    fun deleteProfile(profileId: String): Observable<Boolean>

    fun addProfile(profileData: ProfileData): Observable<ProfileData>

    fun editProfileTimer(profileData: ProfileData): Observable<Boolean>

    fun editProfileNotification(profileData: ProfileData): Observable<Boolean>

    fun deleteDevice(deviceId: String): Observable<Boolean>

    fun getRecordInfo(brushActivity: BrushActivity): Observable<BrushActivity>

    fun postMarkAway(markAwayString: String): Observable<Boolean>

    fun getProfileWeeksActivityList(
        profileId: String,
        startWeekIndex: Int,
        endWeekIndex: Int
    ): Observable<List<WeekActivityData>>

    /**
     * Only providerId is required; name, street and city may be null.
     */
    fun bindProviderUser(
        providerId: String,
        name: String?,
        street: String?,
        city: String?
    )
            : Observable<Boolean>

    fun unBindProviderUser(providerId: String): Observable<Boolean>

    fun getBindProviderUserList(): Observable<Boolean>

    /**
     * year and month are plain integers, and the result comes back as an unparsed String, just as
     * postMarkAway sends one.
     */
    fun getMarkAway(profileId: String, year: Int, month: Int): Observable<String>

    fun getMessages(
        startTime: DateTime,
        endTime: DateTime
    ): Observable<List<MessageData>>

    fun uploadImage(imageBinaryString: String): Observable<String>

    fun getProviderList(state: String?): Observable<Boolean>

    /**
     * Every field is nullable, so callers may send partial dentist details.
     */
    fun inviteDentist(
        name: String?,
        address: String?,
        city: String?,
        dentistName: String?,
        dentistEmail: String?,
        dentistPhone: String?
    ): Observable<Boolean>

    @Throws(UnsupportedEncodingException::class)
    fun inviteProvider(providerEmail: String): Observable<Boolean>
}
