/*
 * Retrofit calls that register a device for push with POST /mobile and remove it with DELETE by
 * user and mobile id. Both send the ID token in the Authorization header and emit the response
 * without a body.
 */
package com.dalbero.brush.app.data.api

import com.dalbero.brush.app.data.protocol.PostPushTokenReq

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface MobileApi {

    @POST("/mobile")
    fun postMobile(
        @Body req: PostPushTokenReq,
        @Header("Authorization") idToken: String
    ): Observable<Response<Void>>

    /**
     * With encoded = true, the path values are inserted as given, without percent-encoding.
     */
    @DELETE("/mobile/user/{userId}/mobileid/{mobileid}")
    fun deleteMobile(
        @Path(value = "mobileid", encoded = true) mobileid: String,
        @Path(value = "userId", encoded = true) userId: String,
        @Header("Authorization") idToken: String
    ): Observable<Response<Void>>

}
