/*
 * Adds a stored JSESSIONID cookie when one exists, plus fixed Accept-Encoding and User-Agent
 * headers, to every request the download client sends. It then swaps the response body for a
 * ProgressResponseBody built with that download's listener.
 */
package com.http.download

import com.util.SPUtils
import com.util.constant.SpKeys
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 下载拦截器(通过拦截器获取ResponseBody，添加监听器)
 *
 */
class DownloadInterceptor(private val downloadListener: DownloadListener) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response{
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        var jsessionId = SPUtils.instance.getString(SpKeys.JSESSIONID)
        if (!jsessionId.isNullOrEmpty()) {
            requestBuilder.addHeader("Cookie", "JSESSIONID=$jsessionId")
        }
        // Asks for an uncompressed body, so the streamed bytes are the file as served.
        requestBuilder.addHeader("Accept-Encoding", "identity")
        requestBuilder.addHeader("User-Agent", "android mobile linux")
        val response = chain.proceed(requestBuilder.build())
        // Throws if the response has no body.
        return response.newBuilder()
            .body(
                ProgressResponseBody(
                    response.body!!, downloadListener
                )
            )
            .build()
    }

}
