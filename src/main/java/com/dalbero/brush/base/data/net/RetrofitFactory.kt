package com.dalbero.brush.base.data.net

import com.dalbero.brush.base.BuildConfig
import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds the API services on one OkHttp client: bare strings go through the scalars converter,
 * everything else through Gson, and calls come back as RxJava 2 Observables. The base URL is
 * BuildConfig.BASE_API_URL unless the system property brush.api.url names another backend (runs
 * and tests on this machine point it at theirs). It is read on each create, so services created
 * after it changes talk to the new address.
 */
class RetrofitFactory private constructor() {

    companion object {
        const val API_URL_PROPERTY = "brush.api.url"

        val instance: RetrofitFactory by lazy { RetrofitFactory() }
    }

    private val client = OkHttpClient()
    private val gson = GsonBuilder().setLenient().create()
    private var baseUrl: String? = null
    private var retrofit: Retrofit? = null

    @Synchronized
    fun <T> create(service: Class<T>): T {
        val url = System.getProperty(API_URL_PROPERTY) ?: BuildConfig.BASE_API_URL
        if (retrofit == null || url != baseUrl) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            baseUrl = url
        }
        return retrofit!!.create(service)
    }
}
