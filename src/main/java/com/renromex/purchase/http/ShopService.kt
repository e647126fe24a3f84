/*
 * Retrofit interface for paged shop listing against RequestConst.HOST_ORDER, returning the raw
 * Response so callers check both the HTTP status and HttpResult.
 */
package com.renromex.purchase.http

import com.data.HttpResult
import com.data.RequestConst
import com.renromex.database.bean.Order

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 店铺相关接口
 */
interface ShopService {

    companion object {
        @JvmField val BASE_URL = RequestConst.HOST_ORDER
    }

    /**
     * pageSize falls back to 10 when callers leave it out.
     */
    @GET("shop/getPages")
    suspend fun getShopList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Response<HttpResult<Order>>

}
