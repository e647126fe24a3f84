/*
 * Declares file endpoints over two paths, each in two forms: suspend calls that return a Response,
 * where an HTTP error status is an ordinary value with a null body(), and RxJava Observables,
 * where that status arrives as an error signal instead. Both forms resolve against HOST_FILE.
 */
package com.renromex.purchase.http

import com.data.HttpResult
import com.data.RequestConst
import com.renromex.database.image.ServerImg
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 文件服务
 */
interface FileService {

    //获取上传token
    @POST(value = "file/custom/token")
    suspend fun getFileToken(@Body body: RequestBody): Response<HttpResult<String>>

    /**
     * No Content-Type header is declared here, so the RequestBody goes out with whatever media
     * type it was built with.
     */
    @POST(value = "file/noLogin/upload")
    suspend fun postFile(@Body body: RequestBody): Response<HttpResult<ServerImg>>

    //获取上传token
    @POST(value = "file/custom/token")
    fun getFileTokenRx(@Body body: RequestBody): Observable<HttpResult<String?>>

    /**
     * The Observable is cold: the POST is sent only when it is subscribed, and again on each new
     * subscription.
     */
    @POST(value = "file/noLogin/upload")
    fun postFileRx(@Body body: RequestBody): Observable<HttpResult<ServerImg>>

    /**
     * A static field read by RetrofitManage (getField("BASE_URL")) as the Retrofit base for these
     * relative paths.
     */
    companion object {
        @JvmField val BASE_URL = RequestConst.HOST_FILE
    }
}
