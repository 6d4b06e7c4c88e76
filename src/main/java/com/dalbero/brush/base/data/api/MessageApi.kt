package com.dalbero.brush.base.data.api

import com.dalbero.brush.base.data.protocol.RemoteMessage

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface MessageApi {

    /**
     * Messages from startTime up to, not including, endTime (ISO times in UTC).
     */
    @GET("/users/{userid}/messages")
    fun getMessages(
        @Path(value = "userid", encoded = true) userId: String,
        @Query("start") startTime: String,
        @Query("end") endTime: String,
        @Header("Authorization") idToken: String
    ): Observable<List<RemoteMessage>>
}
