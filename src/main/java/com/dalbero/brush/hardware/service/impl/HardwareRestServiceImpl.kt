/*
 * Wraps the app's hardware and profile REST calls as RxJava Observables. Each method first takes a
 * token from `UserService.getIdToken()`, passes it to `HardwareRepository`, and turns the raw
 * response into app data with `RemoteDataMapper`. Most write operations then re-fetch the matching
 * list (devices, profiles or bound providers) and store it in `GlobalCache`, so callers read the
 * new state from the cache once the Observable emits. Path and query values, and the user's email
 * from `SharedPreferencesHelper`, are URL-encoded as UTF-8 first. Where a call returns a raw
 * response, any unsuccessful HTTP status becomes a `ServerException`.
 */
package com.dalbero.brush.hardware.service.impl

import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.data.protocol.DeviceType
import com.dalbero.brush.base.data.protocol.HubData
import com.dalbero.brush.base.data.protocol.ImageRequest
import com.dalbero.brush.base.data.protocol.MessageData
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.ProfileGoal
import com.dalbero.brush.base.data.protocol.ProviderData
import com.dalbero.brush.base.data.protocol.ReferralData
import com.dalbero.brush.base.data.protocol.RegisterDeviceReq
import com.dalbero.brush.base.data.protocol.RemoteBind
import com.dalbero.brush.base.data.protocol.RemoteGoal
import com.dalbero.brush.base.data.protocol.RemoteInviteUser
import com.dalbero.brush.base.data.protocol.RemoteProfile
import com.dalbero.brush.base.data.protocol.RemoteProviderUser
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.SessionData
import com.dalbero.brush.base.data.protocol.Sex
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.data.protocol.ToothBrushType
import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.base.rx.exception.ServerException
import com.dalbero.brush.base.utils.DateUtils
import com.dalbero.brush.hardware.data.protocol.FoundDevice
import com.dalbero.brush.hardware.data.repository.HardwareRepository
import com.dalbero.brush.hardware.exception.DeviceAlreadyExistException
import com.dalbero.brush.hardware.service.HardwareRestService
import com.dalbero.brush.hardware.service.mapper.RemoteDataMapper
import com.dalbero.brush.provider.cache.GlobalCache
import com.dalbero.brush.provider.sp.SharedPreferencesHelper
import com.dalbero.brush.user.service.UserService

import io.reactivex.Observable

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.TimeZone

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import timber.log.Timber

/**
 * Serves the `HardwareRestService` calls. The `UserService` singleton supplies tokens, and one
 * `HardwareRepository`, built directly rather than injected, carries every request. Nothing runs
 * until the returned Observable is subscribed, except the argument encoding and request building
 * at the top of each method.
 */
class HardwareRestServiceImpl @Inject constructor() : HardwareRestService {
    private val userService = UserService.instance
    val hardwareRepository = HardwareRepository()

    /**
     * Registers a hub under the signed-in user's email. It then reloads the device list without
     * sessions, so the Boolean a caller sees comes from that reload, not from the register call.
     */
    override fun registerHub(
        deviceId: String, deviceName: String, hub: FoundDevice?
    ): Observable<Boolean> {
        Timber.d("registerHub: id: $deviceId")
        val req = RegisterDeviceReq(
            deviceId,
            SharedPreferencesHelper.userEmail,
            DeviceType.HUB.name
        ).apply {
            // With a null `hub`, the version, `yyww` and extra info stay null and only the ID,
            // email and type are sent.
            hardwareversion = hub?.productId
            yyww = hub?.yyww
            additionalinfo = hub?.additionalInfo
        }

        // The register response is ignored; its emission only triggers the reload. An error at any
        // step ends the chain before the reload.
        return userService.getIdToken().flatMap {
            hardwareRepository.registerDevice(req, it)
        }.flatMap {
            getDeviceList(false)
        }
    }

    /**
     * Registers a sensor tag. Instead of reloading the whole device list, it patches the cached
     * sensor list with the mapped server response.
     */
    override fun registerTag(
        deviceId: String,
        deviceName: String,
        deviceType: DeviceType,
        tag: FoundDevice?
    ): Observable<Boolean> {
        Timber.d("registerTag: $deviceId")
        // The duplicate check reads only the local cache and returns an error Observable before
        // any token or network request. A tag the cache does not yet know still goes to the
        // server.
        if (GlobalCache.containsSensor(deviceId)) {
            return Observable.error(DeviceAlreadyExistException())
        }
        // The match is exact and case-sensitive: "PRO" gives `PRO0`, while "pro" or any other name
        // gives `DEFAULT`.
        val style = if (deviceName == "PRO") TagStyle.PRO0 else TagStyle.DEFAULT
        val req = RegisterDeviceReq(
            deviceId,
            SharedPreferencesHelper.userEmail,
            DeviceType.SENSOR.name,
            style.name,
            deviceName,
        ).apply {
            hardwareversion = tag?.productId
            yyww = tag?.yyww
        }

        return userService.getIdToken().flatMap {
            hardwareRepository.registerDevice(req, it)
        }.flatMap { remoteRegisterResponse ->
            // Add the new tag to the cached sensor list unless it is already there
            val tag = RemoteDataMapper.mapRegisterResponseToTagData(remoteRegisterResponse)
            GlobalCache.cacheSensorList?.let { list ->
                if (list.find { it.id == tag.id } == null) {
                    // A new list is built and assigned rather than adding to the cached one, so
                    // the list object previously held in the cache is left unchanged.
                    GlobalCache.cacheSensorList = list.toMutableList().apply {
                        add(tag)
                    }
                }
            } ?: run { GlobalCache.cacheSensorList = mutableListOf(tag) }

            // Emits true once the cache is patched; the hub and session caches are not touched
            // here.
            Observable.just(true)
        }
    }

    /**
     * Deletes a device, then reloads the device list without sessions.
     */
    override fun deleteDevice(deviceId: String): Observable<Boolean> {
        Timber.d("deleteDevice: $deviceId")
        // `URLEncoder` uses form encoding: an ID "a b" becomes "a+b", and "@" in the email becomes
        // "%40".
        val deviceIdStr = URLEncoder.encode(deviceId, "UTF-8")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")
        return userService.getIdToken().flatMap {
            hardwareRepository.deleteDevice(deviceIdStr, userEmailStr, it)
        }.flatMap {
            // A non-2xx status becomes a `ServerException` carrying the HTTP code and error body
            // text. The error skips the reload, so the cache keeps the device.
            if (it.isSuccessful) {
                Observable.just(true)
            } else {
                Observable.error(ServerException(it.code(), it.errorBody()?.string()))
            }
        }.flatMap {
            getDeviceList(false)
        }
    }

    /**
     * Changes a tag's style by sending the same register request with the new style name and no
     * name or version fields, then reloads the device list.
     */
    override fun updateTagStyle(deviceId: String, style: TagStyle): Observable<Boolean> {
        Timber.d("updateTagStyle: $deviceId")
        val req = RegisterDeviceReq(
            deviceId,
            SharedPreferencesHelper.userEmail,
            DeviceType.SENSOR.name,
            style.name,
        )

        return userService.getIdToken().flatMap {
            hardwareRepository.registerDevice(req, it)
        }.flatMap {
            getDeviceList(false)
        }
    }

    /**
     * Fetches every device for the user, splits it into hubs and sensors, and replaces both
     * caches. With `isGetSession` true (the default), it also chains `getSessionList`, whose
     * result becomes the emitted value.
     */
    private fun getDeviceList(isGetSession: Boolean = true): Observable<Boolean> {
        Timber.d("getDeviceList:")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")

        return userService.getIdToken().flatMap {
            hardwareRepository.getDeviceList(userEmailStr, it)
        }.flatMap { remoteDeviceList ->
            val hubList = mutableListOf<HubData>()
            val tagList = mutableListOf<SensorData>()
            // The `when` has no else branch, so a device type other than `HUB` or `SENSOR` is
            // dropped from both lists.
            remoteDeviceList.forEach {
                when (it.devicetype) {
                    DeviceType.HUB -> hubList.add(RemoteDataMapper.mapRemoteToHubData(it))
                    DeviceType.SENSOR -> tagList.add(RemoteDataMapper.mapRemoteToTagData(it))
                }
            }
            // Both caches are replaced outright rather than merged; an empty server response
            // leaves both empty.
            GlobalCache.cacheHubList = hubList
            GlobalCache.cacheSensorList = tagList

            // Sessions are requested only after the device caches are set, and with a second token
            // fetch.
            if (isGetSession) {
                getSessionList()
            } else {
                Observable.just(true)
            }
        }
    }

    /**
     * Replaces the cached session list with every mapped session for the user, then emits true.
     */
    private fun getSessionList(): Observable<Boolean> {
        Timber.d("getSessionList:")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")

        return userService.getIdToken().flatMap {
            hardwareRepository.getSessionList(userEmailStr, it)
        }.flatMap { remoteSessionList ->
            val sessionList = mutableListOf<SessionData>()
            remoteSessionList.forEach {
                sessionList.add(RemoteDataMapper.mapRemoteToSessionData(it))
            }
            GlobalCache.cacheSessionList = sessionList

            Observable.just(true)
        }
    }

    /**
     * Replaces the cached profile list with the server's full list. Several profile writes chain
     * this call, so their emitted Boolean comes from here.
     */
    override fun getProfileList(): Observable<Boolean> {
        Timber.d("getProfileList:")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")

        return userService.getIdToken().flatMap {
            hardwareRepository.getProfileList(userEmailStr, it)
        }.flatMap { remoteProfileList ->
            val profileList = mutableListOf<ProfileData>()
            remoteProfileList.forEach {
                profileList.add(RemoteDataMapper.mapRemoteToProfileData(it))
            }
            GlobalCache.cacheProfileList = profileList

            Observable.just(true)
        }
    }

    /**
     * Deletes a profile, then reloads the profile cache; a failed status skips the reload.
     */
    override fun deleteProfile(profileId: String): Observable<Boolean> {
        Timber.d("deleteProfile: $profileId")
        val profileIdStr = URLEncoder.encode(profileId, "UTF-8")

        return userService.getIdToken().flatMap {
            hardwareRepository.deleteProfile(profileIdStr, it)
        }.flatMap {
            if (it.isSuccessful) {
                Observable.just(true)
            } else {
                Observable.error(ServerException(it.code(), it.errorBody()?.string()))
            }
        }.flatMap {
            getProfileList()
        }
    }

    /**
     * Creates a profile and writes the server-assigned ID back into the caller's `profileData`. It
     * reloads the profile cache and emits that same `profileData` object.
     */
    override fun addProfile(profileData: ProfileData): Observable<ProfileData> {
        Timber.d("addProfile: $profileData")
        val timeZone = TimeZone.getDefault().id
        val profile = RemoteProfile(
            null,
            null,
            SharedPreferencesHelper.userEmail,
            null,
            null,
            null,
            true,
            true,
            false,
            false,
            timezone = timeZone
        ).apply {
            // Zero is treated as "not given": a year of 0 leaves `birthyear` as the constructor
            // set it, and the same holds for month and day. An empty image URL likewise leaves
            // `avatarid` unset.
            if (profileData.year != 0) birthyear = profileData.year
            if (profileData.month != 0) birthmonth = profileData.month
            if (profileData.day != 0) birthday = profileData.day
            if (profileData.profileImageUrl.isNotEmpty()) avatarid = profileData.profileImageUrl
            lefthand = profileData.leftHanded
            firstname = profileData.firstName
            // Only `MANUAL` and `ELECTRIC` map to request strings; any other value leaves
            // `toothbrushtype` unset. The sex mapping below works the same way.
            when (profileData.toothBrushType) {
                ToothBrushType.MANUAL -> toothbrushtype = "manual"
                ToothBrushType.ELECTRIC -> toothbrushtype = "electric"
                else -> {}
            }
            when (profileData.sex) {
                Sex.MALE -> sex = "m"
                Sex.FEMALE -> sex = "f"
                else -> {}
            }
        }

        return userService.getIdToken().flatMap {
            hardwareRepository.postRegisterProfile(profile, it)
        }.flatMap {
            // Mutates the caller's object. If the response has a null `profileid`, the `!!` throws
            // inside `flatMap` and the Observable ends in an error, before the reload.
            profileData.profileId = it.profileid!!

            getProfileList()
        }.map {
            profileData
        }
    }

    /**
     * Uploads an image given as a string and emits the repository's string result unchanged. The
     * second `flatMap` only re-wraps that value.
     */
    override fun uploadImage(imageBinaryString: String): Observable<String> {
        Timber.d("uploadImage: $imageBinaryString")
        return userService.getIdToken().flatMap {
            val imageRequest = ImageRequest()
            imageRequest.binaystring = imageBinaryString
            hardwareRepository.postUploadImage(imageRequest, it)
        }.flatMap {
            Observable.just(it)
        }
    }

    /**
     * Sends a full edit of the profile fields, using the same zero and empty rules and enum
     * mappings as `addProfile`. It also sends the morning and evening hours, then reloads the
     * profile cache.
     */
    override fun editProfile(profileData: ProfileData): Observable<Boolean> {
        Timber.d("editProfile: $profileData")
        val timeZone = TimeZone.getDefault().id
        val profile = RemoteProfile(
            profileid = profileData.profileId,
            userid = SharedPreferencesHelper.userEmail,
            timezone = timeZone
        ).apply {
            if (profileData.year != 0) birthyear = profileData.year
            if (profileData.month != 0) birthmonth = profileData.month
            if (profileData.day != 0) birthday = profileData.day
            if (profileData.profileImageUrl.isNotEmpty()) avatarid = profileData.profileImageUrl
            lefthand = profileData.leftHanded
            firstname = profileData.firstName
            when (profileData.toothBrushType) {
                ToothBrushType.MANUAL -> toothbrushtype = "manual"
                ToothBrushType.ELECTRIC -> toothbrushtype = "electric"
                else -> {}
            }
            when (profileData.sex) {
                Sex.MALE -> sex = "m"
                Sex.FEMALE -> sex = "f"
                else -> {}
            }
            amhr = profileData.amNotification
            pmhr = profileData.pmNotification
        }

        return userService.getIdToken().flatMap {
            hardwareRepository.postEditProfile(profile, profileData.profileId, it)
        }.flatMap {
            getProfileList()
        }
    }

    /**
     * Sends only the four notification switches and the two hour values, addressed by profile ID
     * and time zone. It then reloads the profile cache.
     */
    override fun editProfileNotification(profileData: ProfileData): Observable<Boolean> {
        Timber.d("editProfileNotification: $profileData")
        val timeZone = TimeZone.getDefault().id
        val profile = RemoteProfile(
            profileid = profileData.profileId,
            userid = SharedPreferencesHelper.userEmail,
            timezone = timeZone
        ).apply {
            notification = profileData.isTurnOnNotification
            perconsumptionnotification = profileData.isTurnOnConsumption
            idlenotification = profileData.isTurnOnIdle
            emailnotification = profileData.isTurnOnEmail
            amhr = profileData.amNotification
            pmhr = profileData.pmNotification
        }

        return userService.getIdToken().flatMap {
            hardwareRepository.postEditProfile(profile, profileData.profileId, it)
        }.flatMap {
            getProfileList()
        }
    }

    /**
     * Sends the buzzer timer plus the hour values through the same edit endpoint, then reloads the
     * profile cache.
     */
    override fun editProfileTimer(profileData: ProfileData): Observable<Boolean> {
        Timber.d("editProfileTimer: $profileData")
        val timeZone = TimeZone.getDefault().id
        val profile = RemoteProfile(
            profileid = profileData.profileId,
            userid = SharedPreferencesHelper.userEmail,
            timezone = timeZone,
            buzzertimer = profileData.buzzerTimer
        ).apply {
            // The hour values are sent with every profile edit in this class, including this
            // timer-only one.
            amhr = profileData.amNotification
            pmhr = profileData.pmNotification
        }

        return userService.getIdToken().flatMap {
            hardwareRepository.postEditProfile(profile, profileData.profileId, it)
        }.flatMap {
            getProfileList()
        }
    }

    /**
     * Links a device to a profile, then reloads the device list without sessions.
     */
    override fun bindDevice(profileId: String, deviceId: String): Observable<Boolean> {
        Timber.d("bindDevice: $profileId, $deviceId")
        val bind = RemoteBind(
            userid = SharedPreferencesHelper.userEmail,
            profileid = profileId,
            deviceid = deviceId
        )

        return userService.getIdToken().flatMap {
            hardwareRepository.postBindProfile(bind, it)
        }.flatMap {
            getDeviceList(false)
        }
    }

    /**
     * Removes a device's binding. Unlike `bindDevice`, the reload uses the default argument, so
     * sessions are fetched again too.
     */
    override fun deleteBind(deviceId: String): Observable<Boolean> {
        Timber.d("deleteBind: $deviceId")
        val deviceIdStr = URLEncoder.encode(deviceId, "UTF-8")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")
        return userService.getIdToken().flatMap {
            hardwareRepository.deleteBind(deviceIdStr, userEmailStr, it)
        }.flatMap {
            if (it.isSuccessful) {
                Observable.just(true)
            } else {
                Observable.error(ServerException(it.code(), it.errorBody()?.string()))
            }
        }.flatMap {
            getDeviceList()
        }
    }

    /**
     * Fetches weekly activity for one or more profiles. The IDs go to the server as one encoded,
     * comma-joined string.
     */
    override fun getProfileWeekActivityList(
        profileIdList: List<String>, weekIndex: Int?, isSetCache: Boolean
    ): Observable<List<WeekActivityData>> {
        val idString = StringBuffer()
        // One ID is encoded alone. Several are joined and then encoded as a whole, so ["a", "b"]
        // becomes "a,b" and then "a%2Cb". An empty list reaches `deleteCharAt(-1)`, which throws
        // before any request, so callers must pass at least one ID.
        val profileIdStr = if (profileIdList.size == 1) {
            URLEncoder.encode(profileIdList[0], "UTF-8")
        } else {
            profileIdList.forEach {
                idString.append(it).append(",")
            }
            idString.deleteCharAt(idString.length - 1)

            URLEncoder.encode(idString.toString(), "UTF-8")
        }
        // A null `weekIndex` means the current week from `DateUtils`.
        val weekIndexTemp = weekIndex ?: DateUtils.currentWeekIndex
        val timeZone = TimeZone.getDefault().id
        Timber.d("getProfileWeekActivityList: $profileIdStr, $weekIndex, $timeZone")
        return userService.getIdToken().flatMap {
            hardwareRepository.getProfileWeekActivityList(profileIdStr, weekIndexTemp, timeZone, it)
        }.flatMap {
            val weekDataList = mutableListOf<WeekActivityData>()
            it.forEach { remoteWeek ->
                weekDataList.add(RemoteDataMapper.mapRemoteToWeekActivityData(remoteWeek))
            }
            // The mapped list is emitted in every case but cached only when asked, so looking at
            // other weeks does not replace the cached data.
            if (isSetCache) {
                GlobalCache.cacheWeekActivityList = weekDataList
            }

            Observable.just(weekDataList)
        }
    }

    /**
     * Fetches weekly activity for one profile across a range of week indices in the device's time
     * zone. The result is mapped but not cached.
     */
    override fun getProfileWeeksActivityList(
        profileId: String, startWeekIndex: Int, endWeekIndex: Int
    ): Observable<List<WeekActivityData>> {
        val timeZone = TimeZone.getDefault().id
        Timber.d("getProfileWeeksActivityList: $startWeekIndex, $endWeekIndex, $timeZone")
        return userService.getIdToken().flatMap {
            hardwareRepository.getProfileWeeksActivityList(
                profileId, startWeekIndex, endWeekIndex, timeZone, it
            )
        }.flatMap {
            val weekDataList = mutableListOf<WeekActivityData>()
            it.forEach { remoteWeek ->
                weekDataList.add(RemoteDataMapper.mapRemoteToWeekActivityData(remoteWeek))
            }
            Observable.just(weekDataList)
        }
    }

    /**
     * Saves a goal for the current week index, whatever week the caller is viewing. It emits the
     * goal as returned and mapped from the server.
     */
    override fun setProfileGoal(profileGoal: ProfileGoal, profileId: String): Observable<ProfileGoal> {
        Timber.d("setProfileGoal: $profileGoal")
        val remoteGoal = RemoteGoal().apply {
            epochweekindex = DateUtils.currentWeekIndex
            this.profileid = profileId
            this.count = profileGoal.count
            this.avgduration = profileGoal.avgDuration
            // The request field is spelled `allowrance` while the source field is `allowance`; the
            // value is copied across as is.
            this.allowrance = profileGoal.allowance
            this.customgoal = profileGoal.customGoal
        }

        return userService.getIdToken().flatMap { token ->
            hardwareRepository.postProfileGoal(remoteGoal, token)
        }.flatMap {
            Observable.just(RemoteDataMapper.mapRemoteToProfileGoal(it))
        }
    }

    /**
     * Fetches brushing records for a profile between two instants. Both instants are converted to
     * UTC and sent with millisecond precision and a literal trailing `Z`.
     */
    override fun getProfileRecordList(
        profileId: String,
        startTime: DateTime,
        endTime: DateTime
    ): Observable<List<BrushActivity>> {
        Timber.d("getProfileRecordList:")
        return userService.getIdToken().flatMap { token ->
            val startTimeStr = startTime.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val endTimeStr = endTime.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            hardwareRepository.getProfileRecords(profileId, startTimeStr, endTimeStr, token)
        }.flatMap { remoteRecords ->
            Observable.just(remoteRecords.map {
                RemoteDataMapper.mapRemoteToBrushActivity(it)
            })
        }
    }

    /**
     * Sends a sensor's new temperature offset through the register endpoint, then reloads the
     * device list so the cache holds the server's value.
     */
    override fun changeTagTemperatureOffset(sensorData: SensorData): Observable<Boolean> {
        Timber.d("changeTagTemperatureOffset:")
        val req = RegisterDeviceReq(
            sensorData.id,
            SharedPreferencesHelper.userEmail,
            DeviceType.SENSOR.name,
        ).apply {
            temperatureoffset = sensorData.temperatureOffset
        }

        return userService.getIdToken().flatMap {
            hardwareRepository.registerDevice(req, it)
        }.flatMap {
            getDeviceList(false)
        }
    }

    /**
     * Loads providers for a region and replaces the provider cache. A null `state` falls back to
     * "MA", and the value is passed without URL encoding.
     */
    override fun getProviderList(state: String?): Observable<Boolean> {
        Timber.d("getProviderList:")
        return userService.getIdToken().flatMap { token ->
            hardwareRepository.getProviderList(state ?: "MA", token)
        }.flatMap { remoteProviderList ->
            val providerList = mutableListOf<ProviderData>()
            remoteProviderList.forEach { providerList.add(RemoteDataMapper.mapRemoteToProviderData(it)) }
            GlobalCache.cacheProviderList = providerList

            Observable.just(true)
        }
    }

    /**
     * Replaces the cached list of providers bound to the user with the server's current list.
     */
    override fun getBindProviderUserList(): Observable<Boolean> {
        Timber.d("getBindProviderUserList:")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")
        return userService.getIdToken().flatMap { token ->
            hardwareRepository.getProviderUserList(userEmailStr, token)
        }.flatMap { remoteProviderList ->
            val bindProviderList = mutableListOf<ProviderData>()
            remoteProviderList.forEach {
                bindProviderList.add(RemoteDataMapper.mapRemoteToProviderData(it))
            }
            GlobalCache.cacheBindProviderList = bindProviderList

            Observable.just(true)
        }
    }

    /**
     * Binds the user to a provider, then reloads the bound-provider cache. The path carries the
     * encoded provider ID, while the body carries the raw one.
     */
    override fun bindProviderUser(providerId: String, name: String?, street: String?, city: String?): Observable<Boolean> {
        Timber.d("bindProviderUser: $providerId")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")
        val providerIdStr = URLEncoder.encode(providerId, "UTF-8")
        val remote = RemoteProviderUser(providerid = providerId, name = name).apply {
            // A null street or city leaves that body field as the constructor set it.
            street?.let {
                this.streetaddress = it
            }
            city?.let {
                this.city = it
            }
        }

        return userService.getIdToken().flatMap {
            hardwareRepository.bindProviderUser(
                userEmailStr, providerIdStr, remote, it
            )
        }.flatMap {
            if (it.isSuccessful) {
                Observable.just(true)
            } else {
                Observable.error(ServerException(it.code(), it.errorBody()?.string()))
            }
        }.flatMap {
            getBindProviderUserList()
        }
    }

    /**
     * Unbinds a provider. A successful status reloads the bound-provider cache; a failure emits a
     * `ServerException` and skips the reload.
     */
    override fun unBindProviderUser(providerId: String): Observable<Boolean> {
        Timber.d("unBindProviderUser: $providerId")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")
        val providerIdStr = URLEncoder.encode(providerId, "UTF-8")

        return userService.getIdToken().flatMap {
            hardwareRepository.unBindProviderUser(userEmailStr, providerIdStr, it)
        }.flatMap {
            if (it.isSuccessful) {
                Observable.just(true)
            } else {
                Observable.error(ServerException(it.code(), it.errorBody()?.string()))
            }
        }.flatMap {
            getBindProviderUserList()
        }
    }

    /**
     * Declares the checked exception that the charset-name form of `URLEncoder.encode` can throw,
     * for callers written in Java.
     */
    @Throws(UnsupportedEncodingException::class)
    override fun inviteProvider(providerEmail: String): Observable<Boolean> {
        Timber.d("inviteProvider: $providerEmail")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")
        val providerEmailStr = URLEncoder.encode(providerEmail, "UTF-8")

        return userService.getIdToken().flatMap {
            hardwareRepository.postInviteProviderEmail(userEmailStr, providerEmailStr, it)
        }.flatMap {
            if (it.isSuccessful) {
                Observable.just(true)
            } else {
                Observable.error(ServerException(it.code(), it.errorBody()?.string()))
            }
        }
    }

    /**
     * Submits an invite code. Any emission from the repository counts as success and becomes true,
     * since the response body is not inspected.
     */
    override fun acceptCode(code: String): Observable<Boolean> {
        Timber.d("acceptCode: $code")
        val codeStr = URLEncoder.encode(code, "UTF-8")
        return userService.getIdToken().flatMap {
            hardwareRepository.postInviteCode(codeStr, it)
        }.flatMap {
            Observable.just(true)
        }
    }

    /**
     * Sends a dentist invitation built from the user's email and the given nullable details, which
     * are copied as they are. Any repository emission becomes true.
     */
    override fun inviteDentist(
        name: String?,
        address: String?,
        city: String?,
        dentistName: String?,
        dentistEmail: String?,
        dentistPhone: String?
    ): Observable<Boolean> {
        Timber.d("inviteDentist")
        val user = RemoteInviteUser().apply {
            userid = SharedPreferencesHelper.userEmail
            username = name
            useraddress1 = address
            usercity = city
            this.dentistname = dentistName
            this.dentistemail = dentistEmail
            this.dentistphone = dentistPhone
        }

        return userService.getIdToken().flatMap {
            hardwareRepository.postInviteUser(user, it)
        }.flatMap {
            Observable.just(true)
        }
    }

    /**
     * Runs the profile, device and session loads together; each takes its own token. The device
     * load is told not to chain sessions because the session load is already one of the three.
     */
    override fun syncAll(): Observable<Boolean> {
        Timber.d("syncAll")
        val syncProfile = getProfileList()
        val syncDevice = getDeviceList(false)
        val syncSession = getSessionList()

        // `zip` waits for the first value of all three and emits true only if all three emitted
        // true. An error from any one ends the combined Observable with that error.
        return Observable.zip(
            syncProfile, syncDevice, syncSession
        ) { isSyncProfileSuccess, isSyncDeviceSuccess, isSyncSessionSuccess ->
            isSyncProfileSuccess && isSyncDeviceSuccess && isSyncSessionSuccess
        }
    }

    /**
     * Deletes one record, identified by the user email, device ID and timestamp, all URL-encoded.
     * No cache is refreshed afterwards.
     */
    override fun deleteRecord(deviceId: String, timestamp: String): Observable<Boolean> {
        Timber.d("deleteRecord: $deviceId")
        val deviceIdStr = URLEncoder.encode(deviceId, "UTF-8")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")
        val timestampStr = URLEncoder.encode(timestamp, "UTF-8")
        return userService.getIdToken().flatMap {
            hardwareRepository.deleteRecord(userEmailStr, deviceIdStr, timestampStr, it)
        }.flatMap {
            if (it.isSuccessful) {
                Observable.just(true)
            } else {
                Observable.error(ServerException(it.code(), it.errorBody()?.string()))
            }
        }
    }

    /**
     * Fetches away-mark data for a profile and month, and emits the repository's string unchanged.
     */
    override fun getMarkAway(profileId: String, year: Int, month: Int): Observable<String> {
        Timber.d("getMarkAway: $profileId, $year, $month")
        val profileIdStr = URLEncoder.encode(profileId, "UTF-8")
        // Year followed by a two-digit month
        val yearMonthStr = if (month >= 10) {
            "$year$month"
        } else {
            "${year}0$month"
        }

        return userService.getIdToken().flatMap {
            hardwareRepository.getMarkAway(profileIdStr, yearMonthStr, it)
        }
    }

    /**
     * Sends the caller's string as the raw `text/plain` request body, then turns the HTTP status
     * into true or a `ServerException`.
     */
    override fun postMarkAway(markAwayString: String): Observable<Boolean> {
        Timber.d("postMarkAway: $markAwayString")
        val body = RequestBody.create("text/plain".toMediaType(), markAwayString)

        return userService.getIdToken().flatMap {
            hardwareRepository.postMarkAway(it, body)
        }.flatMap {
            if (it.isSuccessful) {
                Observable.just(true)
            } else {
                Observable.error(ServerException(it.code(), it.errorBody()?.string()))
            }
        }
    }

    /**
     * Fetches the user's messages between two instants, formatted in UTC as in
     * `getProfileRecordList`. It emits the mapped list without caching it.
     */
    override fun getMessages(startTime: DateTime, endTime: DateTime): Observable<List<MessageData>> {
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")
        Timber.d("getMessages: $userEmailStr")

        return userService.getIdToken().flatMap {
            val startTimeStr = startTime.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val endTimeStr = endTime.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            hardwareRepository.getMessages(userEmailStr, startTimeStr, endTimeStr, it)
        }.flatMap {
            val messageDataList = mutableListOf<MessageData>()
            it.forEach { message ->
                messageDataList.add(RemoteDataMapper.mapRemoteToMessageData(message))
            }

            Observable.just(messageDataList)
        }
    }

    /**
     * Posts a brushing record. The duration is turned into text and encoded along with the other
     * values; the response status decides between true and a `ServerException`.
     */
    override fun postRecord(profileId: String, timestamp: String, duration: Int): Observable<Boolean> {
        Timber.d("postRecord: $profileId, $timestamp, $duration")
        val profileIdStr = URLEncoder.encode(profileId, "UTF-8")
        val timestampStr = URLEncoder.encode(timestamp, "UTF-8")
        val durationStr = URLEncoder.encode(duration.toString(), "UTF-8")

        return userService.getIdToken().flatMap {
            hardwareRepository.postRecord(it, profileIdStr, timestampStr, durationStr)
        }.flatMap {
            if (it.isSuccessful) {
                Observable.just(true)
            } else {
                Observable.error(ServerException(it.code(), it.errorBody()?.string()))
            }
        }
    }

    /**
     * The only call here made without a token: it fetches the record's `infoUrl` directly. The
     * mapper combines the response with the given `brushActivity` to build the result.
     */
    override fun getRecordInfo(brushActivity: BrushActivity): Observable<BrushActivity> {
        Timber.d("getRecordInfo: ${brushActivity.infoUrl}")
        return hardwareRepository.getRecordInfo(brushActivity.infoUrl)
            .map { RemoteDataMapper.mapRemoteInfoToBrushInfo(it, brushActivity) }
    }

    /**
     * Fetches the user's referral data and maps it to one `ReferralData` per emission, without
     * caching.
     */
    override fun getReferralList(): Observable<ReferralData> {
        Timber.d("getReferralList: ")
        val userEmailStr = URLEncoder.encode(SharedPreferencesHelper.userEmail, "UTF-8")
        return userService.getIdToken().flatMap {
            hardwareRepository.getReferList(userEmailStr, it)
        }.map { RemoteDataMapper.mapRemoteToReferralData(it) }
    }
}
