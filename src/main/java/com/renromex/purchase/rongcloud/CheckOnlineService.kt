package com.renromex.purchase.rongcloud

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 融云服务端接口：查询用户在线状态
 */
interface CheckOnlineService {
    /**
     * The four headers sign the call (see CheckOnline); userId is sent as a form field.
     */
    @FormUrlEncoded
    @POST("user/checkOnline.json")
    suspend fun isOnLine(
        @Header("App-Key") appKey: String,
        @Header("Nonce") nonce: String,
        @Header("Timestamp") timestamp: String,
        @Header("Signature") signature: String,
        @Field("userId") userId: String
    ): Response<OnlineStatus>
}
