/*
 * Retrofit declarations of the dentist endpoints, each sending the caller's ID token as its
 * Authorization header and answering through an RxJava Observable. The unbind and invite calls
 * answer Response<Void>, whose status code tells success. Search, the bound list and code lookups
 * answer RemoteProvider data.
 */
package com.dalbero.brush.base.data.api

import com.dalbero.brush.base.data.protocol.RemoteInviteUser
import com.dalbero.brush.base.data.protocol.RemoteProvider
import com.dalbero.brush.base.data.protocol.RemoteProviderUser
import com.dalbero.brush.base.data.protocol.RemoteReferral

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Dentists (providers): search by state, the user's bound ones, invitations and referrals.
 */
interface ProviderApi {

    /**
     * The state goes out as a query parameter: a state of NSW requests /providers?state=NSW.
     */
    @GET("/providers")
    fun getProviderList(
        @Query("state") state: String,
        @Header("Authorization") idToken: String
    ): Observable<List<RemoteProvider>>

    /**
     * Answers the same RemoteProvider type as getProviderList.
     */
    @GET("/users/{userid}/providers")
    fun getProviderUserList(
        @Path(value = "userid", encoded = true) userId: String,
        @Header("Authorization") idToken: String
    ): Observable<List<RemoteProvider>>

    /**
     * Binds the provider and shares the user's data given in the body with it.
     */
    @POST("/users/{userid}/providers/{providerid}")
    fun postProviderUser(
        @Path(value = "userid", encoded = true) userId: String,
        @Path(value = "providerid", encoded = true) providerId: String,
        @Body req: RemoteProviderUser,
        @Header("Authorization") idToken: String
    ): Observable<Response<Void>>

    /**
     * Unbinds by user and provider id, the same path that postProviderUser binds with.
     */
    @DELETE("/users/{userid}/providers/{providerid}")
    fun deleteProviderUser(
        @Path(value = "userid", encoded = true) userId: String,
        @Path(value = "providerid", encoded = true) providerId: String,
        @Header("Authorization") idToken: String
    ): Observable<Response<Void>>

    @POST("/users/{userid}/providerinvites/{email}")
    fun postInviteProviderUser(
        @Path(value = "userid", encoded = true) userId: String,
        @Path(value = "email", encoded = true) providerEmail: String,
        @Header("Authorization") idToken: String
    ): Observable<Response<Void>>

    /**
     * A dentist's code binds that dentist and answers it.
     */
    @POST("/providercodes/{code}")
    fun postInviteCode(
        @Path(value = "code", encoded = true) code: String,
        @Header("Authorization") idToken: String
    ): Observable<RemoteProvider>

    /**
     * Answers the invitation as the backend stored it.
     */
    @POST("/dentistinvites")
    fun postInviteDentist(
        @Body req: RemoteInviteUser,
        @Header("Authorization") idToken: String
    ): Observable<RemoteInviteUser>

    /**
     * Answers one RemoteReferral object, not a list.
     */
    @GET("/users/{userid}/referrals")
    fun getReferList(
        @Path(value = "userid", encoded = true) userId: String,
        @Header("Authorization") idToken: String
    ): Observable<RemoteReferral>
}
