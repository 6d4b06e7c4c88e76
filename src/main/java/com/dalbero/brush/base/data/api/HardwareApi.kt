/*
 * Retrofit declarations of the hub and tag endpoints. Each call except getRecordInfo sends the
 * caller's ID token as its Authorization header, and each one answers through an RxJava
 * Observable.
 */
package com.dalbero.brush.base.data.api

import com.dalbero.brush.base.data.protocol.GetDeviceListItem
import com.dalbero.brush.base.data.protocol.GetOnGoingSessionListItem
import com.dalbero.brush.base.data.protocol.RegisterDeviceReq
import com.dalbero.brush.base.data.protocol.RegisterDeviceResp
import com.dalbero.brush.base.data.protocol.RemoteActivityInfo

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The user's hubs and tags. Registering a device that is already registered updates it.
 */
interface HardwareApi {

    @POST("/devices")
    fun postRegisterDevice(
        @Body req: RegisterDeviceReq,
        @Header("Authorization") idToken: String
    ): Observable<RegisterDeviceResp>

    /**
     * A Response<Void> carries only the status. An HTTP error code arrives as an unsuccessful
     * Response rather than as an error in the stream, so callers check the code.
     */
    @DELETE("/users/{userid}/devices/{deviceid}")
    fun deleteDevice(
        @Path(value = "deviceid", encoded = true) deviceId: String,
        @Path(value = "userid", encoded = true) userId: String,
        @Header("Authorization") idToken: String
    ): Observable<Response<Void>>

    /**
     * encoded = true puts the user id into the path as given, without percent-encoding, so the id
     * must already be URL-safe.
     */
    @GET("/users/{userid}/devices")
    fun getDeviceList(
        @Path(value = "userid", encoded = true) userId: String,
        @Header("Authorization") idToken: String
    ): Observable<List<GetDeviceListItem>>

    @GET("/users/{userid}/sessions")
    fun getOnGoingSessionList(
        @Path(value = "userid", encoded = true) userId: String,
        @Header("Authorization") idToken: String
    ): Observable<List<GetOnGoingSessionListItem>>

    /**
     * The url is a record's datafileurl, a file the backend serves without a token.
     */
    @GET
    fun getRecordInfo(@Url url: String): Observable<RemoteActivityInfo>
}
