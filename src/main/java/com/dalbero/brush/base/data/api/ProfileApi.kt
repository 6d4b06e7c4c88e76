/*
 * Retrofit declarations of the profile endpoints, each sending the caller's ID token as its
 * Authorization header. Answers typed String (postUploadImage, getMarkAway) need a scalars
 * converter on the Retrofit instance, as RetrofitFactory adds, so they come back raw instead of
 * parsed as JSON. Manual records go form-encoded, and mark-away days go as a prebuilt text body.
 * Deletes and writes with no payload answer Response<Void>, whose code tells success.
 */
package com.dalbero.brush.base.data.api

import com.dalbero.brush.base.data.protocol.ImageRequest
import com.dalbero.brush.base.data.protocol.RegisterDeviceResp
import com.dalbero.brush.base.data.protocol.RemoteActivity
import com.dalbero.brush.base.data.protocol.RemoteBind
import com.dalbero.brush.base.data.protocol.RemoteGoal
import com.dalbero.brush.base.data.protocol.RemoteProfile
import com.dalbero.brush.base.data.protocol.RemoteProfileWeek

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Profiles, their trackers, goals, records and away days. Week indexes count Sunday-start weeks
 * from 1970-01-04 in the time zone given with them.
 */
interface ProfileApi {

    /**
     * Lists all of the user's profiles in one answer.
     */
    @GET("/users/{userid}/profiles")
    fun getProfileList(
        @Path(value = "userid", encoded = true) userId: String,
        @Header("Authorization") idToken: String
    ): Observable<List<RemoteProfile>>

    /**
     * An HTTP error arrives as an unsuccessful Response rather than as an error in the stream, so
     * callers read its code.
     */
    @DELETE("/profiles/{profileid}")
    fun deleteProfile(
        @Path(value = "profileid", encoded = true) profileId: String,
        @Header("Authorization") idToken: String
    ): Observable<Response<Void>>

    /**
     * Answers the profile as the backend stored it.
     */
    @POST("/profiles")
    fun postRegisterProfile(
        @Body req: RemoteProfile,
        @Header("Authorization") idToken: String
    ): Observable<RemoteProfile>

    /**
     * Answers the URL of the stored image as a bare string.
     */
    @POST("/images")
    fun postUploadImage(
        @Body req: ImageRequest,
        @Header("Authorization") idToken: String
    ): Observable<String>

    /**
     * profileid has no encoded = true here, so Retrofit percent-encodes it before putting it in
     * the path.
     */
    @PUT("/profiles/{profileid}")
    fun postEditProfile(
        @Body req: RemoteProfile,
        @Path("profileid") profileId: String,
        @Header("Authorization") idToken: String
    ): Observable<RemoteProfile>

    /**
     * Answers with RegisterDeviceResp, the same type postRegisterDevice answers.
     */
    @POST("/bindings")
    fun postBindProfile(
        @Body req: RemoteBind,
        @Header("Authorization") idToken: String
    ): Observable<RegisterDeviceResp>

    /**
     * The binding is named by user and device, not by profile.
     */
    @DELETE("/users/{userid}/bindings/{deviceid}")
    fun deleteBind(
        @Path(value = "deviceid", encoded = true) deviceId: String,
        @Path(value = "userid", encoded = true) userId: String,
        @Header("Authorization") idToken: String
    ): Observable<Response<Void>>

    /**
     * profileIds is one id or several joined by commas.
     */
    @GET("/profiles/{profileids}/weeks/{week}")
    fun getProfileWeekActivityList(
        @Path(value = "profileids", encoded = true) profileIds: String,
        @Path("week") weekIndex: Int,
        @Query("timezone") timeZoneId: String,
        @Header("Authorization") idToken: String
    ): Observable<List<RemoteProfileWeek>>

    /**
     * One request covers the weeks from startWeekIndex to endWeekIndex. Unlike
     * getProfileWeekActivityList, profileids is not marked encoded here, so Retrofit escapes any
     * reserved characters in it.
     */
    @GET("/profiles/{profileids}/weeks")
    fun getProfileWeeksActivityList(
        @Path("profileids") profileIds: String,
        @Query("start") startWeekIndex: Int,
        @Query("end") endWeekIndex: Int,
        @Query("timezone") timeZoneId: String,
        @Header("Authorization") idToken: String
    ): Observable<List<RemoteProfileWeek>>

    /**
     * Answers the goal as the backend stored it.
     */
    @POST("/goals")
    fun postProfileGoal(
        @Body req: RemoteGoal,
        @Header("Authorization") idToken: String
    ): Observable<RemoteGoal>

    /**
     * Records from startTime up to, not including, endTime (ISO times in UTC).
     */
    @GET("/profiles/{profileid}/records")
    fun getProfileRecords(
        @Path("profileid") profileId: String,
        @Query("start") startTime: String,
        @Query("end") endTime: String,
        @Header("Authorization") idToken: String
    ): Observable<List<RemoteActivity>>

    /**
     * A record is named by its user, its device and its timestamp. All three go into the path
     * without percent-encoding, so any characters in the timestamp reach the URL unescaped.
     */
    @DELETE("/users/{userid}/devices/{deviceid}/records/{timestamp}")
    fun deleteRecord(
        @Path(value = "userid", encoded = true) userId: String,
        @Path(value = "deviceid", encoded = true) deviceId: String,
        @Path(value = "timestamp", encoded = true) timestamp: String,
        @Header("Authorization") idToken: String
    ): Observable<Response<Void>>

    /**
     * Answers "profileid=yyyyMM=digits;" as it was posted, one digit a day, or an empty string.
     */
    @GET("/profiles/{profileid}/markaway/{yearmonth}")
    fun getMarkAway(
        @Path(value = "profileid", encoded = true) profileId: String,
        @Path("yearmonth") yearMonth: String,
        @Header("Authorization") idToken: String
    ): Observable<String>

    /**
     * The text/plain body is a run of "profileid=yyyyMM=digits;" entries.
     */
    @POST("/markaway")
    fun postMarkAway(
        @Header("Authorization") idToken: String,
        @Body body: RequestBody
    ): Observable<Response<Void>>

    /**
     * A manual record; duration in seconds.
     */
    @FormUrlEncoded
    @POST("/profiles/{profileid}/records")
    fun postRecord(
        @Path(value = "profileid", encoded = true) profileId: String,
        @Field(value = "timestamp", encoded = true) timestamp: String,
        @Field(value = "duration", encoded = true) duration: String,
        @Header("Authorization") idToken: String
    ): Observable<Response<Void>>
}
