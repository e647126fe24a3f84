/*
 * Builds Retrofit service proxies from a shared builder, using each interface's BASE_URL constant
 * and caching one Retrofit per base URL.
 */
package com.renladex

import com.http.HttpManage
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManage {

    //共用的retrofitBuilder
    private val builder = Retrofit.Builder().apply {
        client(HttpManage.client())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
    }
    //多个retrofit和baseUrl对
    private val serviceMap = mutableMapOf<String, Retrofit>()

    private fun initRetrofit(baseUrl: String): Retrofit {
        // The shared builder keeps whichever baseUrl was set last, and build() captures it, so
        // each cached instance keeps its own URL.
        return builder.baseUrl(baseUrl).build()
    }

    private lateinit var retrofit: Retrofit

    fun <T> getService(clazz: Class<T>): T {
        // BASE_URL is read as a static field, so the argument to get is ignored; an interface
        // without it throws NoSuchFieldException.
        var baseUrl: String? = clazz.getField("BASE_URL").get(0)?.toString()
        var retrofit = serviceMap[baseUrl]
        if (retrofit == null) {
            retrofit = initRetrofit(baseUrl!!)
            baseUrl?.let { serviceMap[it] = retrofit }
        }
        // Remembers the Retrofit most recently used by any caller.
        this.retrofit = retrofit
        return retrofit.create(clazz)
    }
}
