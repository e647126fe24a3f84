/*
 * Declares the Retrofit endpoints on HOST_GOODS for goods filters, paged goods lists, goods detail
 * and units, reviews and review counts, partitions and recommended shops. Each method is a suspend
 * call returning Response<HttpResult<…>>, so an HTTP error status yields an unsuccessful Response
 * with a null body() rather than an exception. Lists that page return BeanModel.
 */
package com.renromex.purchase.http

import com.data.HttpResult
import com.data.RequestConst
import com.renromex.database.bean.EvaluateNum
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsEvaluate
import com.renromex.database.bean.GoodsFilterBean
import com.renromex.database.bean.GoodsPartition
import com.renromex.database.bean.GoodsRecommendShop
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.bean.MyEvaluate
import com.renromex.database.model.BeanModel
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface GoodsService {
    @GET(value = "goods/getGoodsScreen")
    suspend fun getGoodsFilter(): Response<HttpResult<GoodsFilterBean>>

    /**
     * Every map entry becomes a query parameter. The filter and paging keys are entirely up to the
     * caller, and the results of getGoodsFilter are the natural source for them.
     */
    @GET(value = "goods/getGoodsAppPages")
    suspend fun getGoodsList(@QueryMap map: Map<String, String>): Response<HttpResult<BeanModel<Goods>>>

    @GET(value = "goods/findDetail")
    suspend fun getGoodsDetail(@Query(value = "goodsId") goodsId: Int): Response<HttpResult<Goods>>

    @GET(value = "goods/sku/getList")
    suspend fun getGoodsUnitList(@Query(value = "goodsId") goodsId: Int): Response<HttpResult<List<GoodsUnit>>>

    @GET(value = "goods/remark/getGoodsRemarkPages")
    suspend fun getGoodsEvaluate(@QueryMap map: Map<String, String>): Response<HttpResult<BeanModel<GoodsEvaluate>>>

    @GET(value = "goods/remark/getPersonalGoodsRemarkPages")
    suspend fun getMyEvaluate(@Query(value = "pageNo") pageNo: Int,@Query(value = "pageSize") pageSize: Int=10): Response<HttpResult<BeanModel<MyEvaluate>>>

    @GET(value = "goods/remark/queryGoodsRemarkCount")
    suspend fun getGoodsEvaluateNum(@Query(value = "goodsId") goodsId: Int): Response<HttpResult<EvaluateNum>>

    @GET(value = "goods/remark/findDetail")
    suspend fun getEvaluateDetail(@Query(value = "id") id: Int): Response<HttpResult<GoodsEvaluate>>

    /**
     * The declared JSON Content-Type overrides the RequestBody's own media type. addEvaluate posts
     * to bitchAdd and addEvaluateComment posts to add, so the two write to different review
     * endpoints.
     */
    @POST(value = "goods/remark/bitchAdd")
    @Headers("Content-Type: application/json")
    suspend fun addEvaluate(@Body requestBody: RequestBody): Response<HttpResult<String>>

    /**
     * Same relative path as GeneralService.getShopGoodsList, but resolved against HOST_GOODS
     * instead.
     */
    @GET(value = "goods/getGoodsByShopId")
    suspend fun getShopGoodsList(@QueryMap map: Map<String, String>): Response<HttpResult<BeanModel<Goods>>>

    @POST(value = "goods/remark/add")
    @Headers("Content-Type: application/json")
    suspend fun addEvaluateComment(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @GET(value = "goods/partition/info/getList")
    suspend fun getGoodsPartition(): Response<HttpResult<MutableList<GoodsPartition>>>

    /**
     * A null keyword is left out of the query entirely, so the default call sends only pageNo and
     * pageSize=10.
     */
    @GET(value = "goods/goodsRecommendShopList")
    suspend fun getGoodsShopList(@Query(value = "keyword") keyword: String? = null, @Query(value = "pageNo") pageNo: Int, @Query(value = "pageSize") pageSize: Int = 10): Response<HttpResult<BeanModel<GoodsRecommendShop>>>

    companion object {
        // @JvmField turns this into a plain static field on the interface instead of a companion
        // getter, so it can be read as a static field.
        @JvmField val BASE_URL = RequestConst.HOST_GOODS
    }
}
