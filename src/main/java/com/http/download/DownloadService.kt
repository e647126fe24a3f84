/*
 * Declares the streamed GET that both download managers call with a full URL, yielding the raw
 * ResponseBody as an Observable.
 */
package com.http.download

import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {
    @Streaming
    @GET
    fun download(@Url url: String): Observable<ResponseBody>

    companion object {
        val HOST_URL = "https://gateway.example/"
    }
}
