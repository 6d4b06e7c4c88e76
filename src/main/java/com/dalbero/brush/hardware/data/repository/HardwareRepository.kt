/*
 * Wraps four Retrofit service interfaces behind one injectable class, so callers can reach device,
 * profile, provider and message endpoints through a single object. Each method forwards its
 * arguments to one API method and returns that method's Observable unchanged, with no subscribing,
 * threading, caching or error handling here. The API proxies are created on first use from the
 * shared RetrofitFactory instance. Callers supply the ID token on every call except getRecordInfo.
 */
package com.dalbero.brush.hardware.data.repository

import com.dalbero.brush.base.data.api.HardwareApi
import com.dalbero.brush.base.data.api.MessageApi
import com.dalbero.brush.base.data.api.ProfileApi
import com.dalbero.brush.base.data.api.ProviderApi
import com.dalbero.brush.base.data.net.RetrofitFactory
import com.dalbero.brush.base.data.protocol.GetDeviceListItem
import com.dalbero.brush.base.data.protocol.GetOnGoingSessionListItem
import com.dalbero.brush.base.data.protocol.ImageRequest
import com.dalbero.brush.base.data.protocol.RegisterDeviceReq
import com.dalbero.brush.base.data.protocol.RegisterDeviceResp
import com.dalbero.brush.base.data.protocol.RemoteActivity
import com.dalbero.brush.base.data.protocol.RemoteActivityInfo
import com.dalbero.brush.base.data.protocol.RemoteBind
import com.dalbero.brush.base.data.protocol.RemoteGoal
import com.dalbero.brush.base.data.protocol.RemoteInviteUser
import com.dalbero.brush.base.data.protocol.RemoteMessage
import com.dalbero.brush.base.data.protocol.RemoteProfile
import com.dalbero.brush.base.data.protocol.RemoteProfileWeek
import com.dalbero.brush.base.data.protocol.RemoteProvider
import com.dalbero.brush.base.data.protocol.RemoteProviderUser
import com.dalbero.brush.base.data.protocol.RemoteReferral

import io.reactivex.Observable

import javax.inject.Inject

import okhttp3.RequestBody

import retrofit2.Response

class HardwareRepository @Inject constructor() {


    /**
     * Each proxy is built on first access and then reused, so an unused API never gets created.
     * Kotlin's default lazy mode runs this under a lock, so concurrent first calls still produce
     * one proxy.
     */
    private val hardwareApi: HardwareApi by lazy { RetrofitFactory.instance.create(HardwareApi::class.java) }
    private val profileApi: ProfileApi by lazy { RetrofitFactory.instance.create(ProfileApi::class.java) }
    private val providerApi: ProviderApi by lazy { RetrofitFactory.instance.create(ProviderApi::class.java) }
    private val messageApi: MessageApi by lazy { RetrofitFactory.instance.create(MessageApi::class.java) }

    /**
     * The block body behaves the same as the expression bodies below; the request object and token
     * go to the hardware API unchanged.
     */
    fun registerDevice(req: RegisterDeviceReq, idToken: String): Observable<RegisterDeviceResp> {
        return hardwareApi.postRegisterDevice(req, idToken)
    }

    /**
     * Response<Void> gives the caller the HTTP status and headers only, with no parsed body.
     * Callers check success on the Response themselves.
     */
    fun deleteDevice(deviceId: String, userId: String, idToken: String): Observable<Response<Void>> =
            hardwareApi.deleteDevice(deviceId, userId, idToken)

    fun getDeviceList(userId: String, idToken: String): Observable<List<GetDeviceListItem>> = hardwareApi.getDeviceList(userId, idToken)

    fun getSessionList(userId: String, idToken: String): Observable<List<GetOnGoingSessionListItem>> = hardwareApi.getOnGoingSessionList(userId, idToken)

    fun getProfileList(userId: String, idToken: String): Observable<List<RemoteProfile>> = profileApi.getProfileList(userId, idToken)

    fun deleteProfile(profileId: String, idToken: String): Observable<Response<Void>> = profileApi.deleteProfile(profileId, idToken)

    fun postRegisterProfile(req: RemoteProfile, idToken: String): Observable<RemoteProfile> = profileApi.postRegisterProfile(req, idToken)

    fun postUploadImage(req: ImageRequest, idToken: String): Observable<String> = profileApi.postUploadImage(req, idToken)

    fun postEditProfile(req: RemoteProfile, deviceId: String, idToken: String): Observable<RemoteProfile> = profileApi.postEditProfile(req, deviceId, idToken)

    fun postBindProfile(req: RemoteBind, idToken: String): Observable<RegisterDeviceResp> = profileApi.postBindProfile(req, idToken)

    fun deleteBind(deviceId: String, userId: String, idToken: String): Observable<Response<Void>> = profileApi.deleteBind(deviceId, userId, idToken)

    /**
     * profileIds is one String, passed as given, so any joining of several IDs happens in the
     * caller. The single-week and week-range variants differ only in taking one index or a
     * start/end pair.
     */
    fun getProfileWeekActivityList(profileIds: String, weekIndex: Int, timeZoneId: String, idToken: String): Observable<List<RemoteProfileWeek>> = profileApi.getProfileWeekActivityList(profileIds, weekIndex, timeZoneId, idToken)

    fun getProfileWeeksActivityList(profileIds: String, startWeekIndex: Int, endWeekIndex: Int, timeZoneId: String, idToken: String): Observable<List<RemoteProfileWeek>> = profileApi.getProfileWeeksActivityList(profileIds, startWeekIndex, endWeekIndex, timeZoneId, idToken)

    fun postProfileGoal(req: RemoteGoal, idToken: String): Observable<RemoteGoal> = profileApi.postProfileGoal(req, idToken)

    // The remaining boolean flags of the API call keep their default values.
    fun getProfileRecords(profileId: String, startTime: String, endTime: String, idToken: String): Observable<List<RemoteActivity>> = profileApi.getProfileRecords(profileId, startTime, endTime, idToken)


    /**
     * The provider methods only rename and forward. For example, bindProviderUser maps to
     * postProviderUser with the same argument order.
     */
    fun getProviderList(state: String, idToken: String): Observable<List<RemoteProvider>> = providerApi.getProviderList(state, idToken)
    fun getProviderUserList(userId: String, idToken: String): Observable<List<RemoteProvider>> = providerApi.getProviderUserList(userId, idToken)
    fun bindProviderUser(userId: String, providerId: String, req: RemoteProviderUser, idToken: String): Observable<Response<Void>> = providerApi.postProviderUser(userId, providerId, req, idToken)
    fun unBindProviderUser(userId: String, providerId: String, idToken: String): Observable<Response<Void>> = providerApi.deleteProviderUser(userId, providerId, idToken)
    fun postInviteProviderEmail(userId: String, providerEmail: String, idToken: String): Observable<Response<Void>> = providerApi.postInviteProviderUser(userId, providerEmail, idToken)


    fun postInviteCode(code: String, idToken: String): Observable<RemoteProvider> = providerApi.postInviteCode(code, idToken)
    /**
     * The repository name differs from the API method it calls, so a search for one name will not
     * find the other.
     */
    fun postInviteUser(inviteUser: RemoteInviteUser, idToken: String): Observable<RemoteInviteUser> = providerApi.postInviteDentist(inviteUser, idToken)



    fun deleteRecord(userId: String, deviceId: String, timestamp: String, idToken: String): Observable<Response<Void>> = profileApi.deleteRecord(userId, deviceId, timestamp, idToken)

    fun getMarkAway(profileId: String, yearMonth: String, idToken: String): Observable<String> = profileApi.getMarkAway(profileId, yearMonth, idToken)

    /**
     * The body is passed as a prebuilt RequestBody, so the caller chooses its encoding and media
     * type. The token comes first here and in the API call.
     */
    fun postMarkAway(idToken: String, body: RequestBody): Observable<Response<Void>> = profileApi.postMarkAway(idToken, body)

    fun getMessages(userId: String, startTime: String, endTime: String, idToken: String): Observable<List<RemoteMessage>> = messageApi.getMessages(userId, startTime, endTime, idToken)

    /**
     * The repository takes idToken first, but the API receives it last, after profileId, timestamp
     * and duration. Callers must follow the repository's order.
     */
    fun postRecord(idToken: String, profileId: String, timestamp: String, duration: String): Observable<Response<Void>> = profileApi.postRecord(profileId, timestamp, duration, idToken)


    /**
     * Only this call takes a full URL and no token, so whatever URL the caller supplies is the
     * request target.
     */
    fun getRecordInfo(url: String): Observable<RemoteActivityInfo> = hardwareApi.getRecordInfo(url)

    /**
     * Returns a single RemoteReferral object rather than a list, unlike the other provider
     * lookups.
     */
    fun getReferList(userId: String, idToken: String): Observable<RemoteReferral> = providerApi.getReferList(userId, idToken)
}
