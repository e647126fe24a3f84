package com.http

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The one OkHttpClient shared by every Retrofit service (RetrofitManage).
 */
object HttpManage {

    /**
     * Built on first use. TokenInterceptor adds the token header, takes refreshed tokens and logs.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(TokenInterceptor())
            .build()
    }

    fun client(): OkHttpClient = okHttpClient
}
