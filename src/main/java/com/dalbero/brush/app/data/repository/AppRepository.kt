/*
 * Thin pass-through over the Retrofit MobileApi: each method forwards its arguments unchanged and
 * returns the service's Observable of a bodiless Response.
 */
package com.dalbero.brush.app.data.repository

import com.dalbero.brush.app.data.api.MobileApi
import com.dalbero.brush.app.data.protocol.PostPushTokenReq
import com.dalbero.brush.base.data.net.RetrofitFactory
import io.reactivex.Observable
import retrofit2.Response

class AppRepository{
    /**
     * Built from RetrofitFactory.instance on first use, so creating a repository does no Retrofit
     * work.
     */
    private val mobileApi: MobileApi by lazy { RetrofitFactory.instance.create(MobileApi::class.java) }


    fun savePushToken(req: PostPushTokenReq, idToken: String): Observable<Response<Void>>{
        return mobileApi.postMobile(req, idToken)
    }

    fun deleteMobile(mobileId: String, userId: String, idToken: String): Observable<Response<Void>>{
        return mobileApi.deleteMobile(mobileId, userId, idToken)
    }
}
