/*
 * Retrofit interface that fetches system configuration entries for one configKey from
 * RequestConst.HOST_USER as a raw Response wrapping a list.
 */
package com.renromex.purchase.http

import com.data.HttpResult
import com.data.RequestConst
import com.renromex.database.bean.SysConfig

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 系统配置相关接口
 */
interface UserService {

    companion object {
        @JvmField val BASE_URL = RequestConst.HOST_USER
    }

    @GET("sys/config/getConfigKeyList")
    suspend fun getConfig(
        @Query("configKey") configKey: String
    ): Response<HttpResult<List<SysConfig>>>
}
