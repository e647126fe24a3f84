/*
 * Declares one Retrofit suspend call that POSTs a company id and a URL as query parameters, with
 * no body, to alipayorder/sign on HOST_ALIPAY, and returns a string result.
 */
package com.renromex.purchase.http

import com.data.HttpResult
import com.data.RequestConst
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Query

interface AlipayService {
    @POST(value = "alipayorder/sign")
    suspend fun zfbAuth(@Query(value = "companyId") companyId:Int,@Query(value = "url") url:String): Response<HttpResult<String>>

    companion object{
        @JvmField val BASE_URL = RequestConst.HOST_ALIPAY
    }
}
