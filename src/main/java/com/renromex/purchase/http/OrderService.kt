/*
 * Declares the Retrofit endpoints on HOST_ORDER for placing and editing orders, listing and
 * counting orders, refunds and appeals, logistics, invoiceable orders, deletion and payment. Each
 * method is a suspend call returning Response<HttpResult<…>>, so a non-2xx status comes back as an
 * unsuccessful Response with a null body() rather than as an exception. Writes carry a
 * caller-built RequestBody labelled JSON, and lookups key on an order code string.
 */
package com.renromex.purchase.http

import com.data.HttpResult
import com.data.RequestConst
import com.renromex.database.bean.Order
import com.renromex.database.bean.OrderCount
import com.renromex.database.bean.Refund
import com.renromex.database.bean.RefundDetail
import com.renromex.database.model.BeanModel
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface OrderService {

    /**
     * The declared Content-Type replaces the RequestBody's own media type, here and on every write
     * below that carries it.
     */
    @POST(value = "order/info/add")
    @Headers("Content-Type: application/json")
    suspend fun submitOrder(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @POST(value = "order/info/editOrderStatus")
    @Headers("Content-Type: application/json")
    suspend fun editOrderStatus(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @POST(value = "order/info/editOrderAddress")
    @Headers("Content-Type: application/json")
    suspend fun editOrderAddress(@Body requestBody: RequestBody): Response<HttpResult<String>>

    /**
     * Each map entry is sent as its own URL-encoded query parameter. The status filter and paging
     * keys come from the caller, since none are fixed here.
     */
    @GET(value = "order/info/getOrderInfoAppPages")
    suspend fun getOrderList(@QueryMap map: Map<String, String>): Response<HttpResult<BeanModel<Order>>>

    @GET(value = "order/info/getOrderInfoApplicationAfterPages")
    suspend fun getRefundList(@Query(value = "pageNo") pageNo: Int,@Query(value = "pageSize") pageSize: Int=10): Response<HttpResult<BeanModel<Order>>>

    @GET(value = "order/info/getAppOrderInfoCount")
    suspend fun getOrderCount(): Response<HttpResult<OrderCount>>

    /**
     * orderCode is URL-encoded into the query. getRefundDetail and getLogisticsInfo take the same
     * key but return RefundDetail.
     */
    @GET(value = "order/info/findDetail")
    suspend fun getOrderDetail(@Query(value = "orderCode") orderCode: String): Response<HttpResult<Order>>

    @GET(value = "order/info/application/queryApplication")
    suspend fun getRefundDetail(@Query(value = "orderCode") orderCode: String): Response<HttpResult<RefundDetail>>

    @Headers("Content-Type: application/json")
    @POST(value = "order/info/application/add")
    suspend fun addRefund(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @Headers("Content-Type: application/json")
    @POST(value = "order/info/application/addAppeal")
    suspend fun addRefundAppeal(@Body requestBody: RequestBody?): Response<HttpResult<String>>

    @POST(value = "order/info/application/addLogisticsInfo")
    @Headers("Content-Type: application/json")
    suspend fun addLogisticsInfo(@Body requestBody: RequestBody): Response<HttpResult<String>>

    /**
     * paramDate is passed through as the raw string given, and pageSize defaults to 10 unless the
     * caller supplies one.
     */
    @GET(value = "order/info/getOrderInvoiceInfoPages")
    suspend fun getNotInvoiceOrder(@Query(value = "paramDate") paramDate: String, @Query(value = "pageNo") pageNo: Int, @Query(value = "pageSize") pageSize: Int = 10): Response<HttpResult<BeanModel<Order>>>

    @GET(value = "order/info/application/getLogisticsInfo")
    suspend fun getLogisticsInfo(@Query(value = "orderCode") orderCode: String): Response<HttpResult<RefundDetail>>

    @GET(value = "order/info/application/getPages")
    suspend fun getRefundedList(@Query(value = "pageNo") pageNo: Int,@Query(value = "pageSize") pageSize: Int=10): Response<HttpResult<BeanModel<Refund>>>

    @Headers("Content-Type: application/json")
    @POST(value = "order/info/application/delete")
    suspend fun deleteRefund(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @POST(value = "order/info/delete")
    @Headers("Content-Type: application/json")
    suspend fun deleteOrder(@Body requestBody:RequestBody): Response<HttpResult<String>>

    /**
     * All three values go in the URL, and Retrofit sends the POST with a zero-length body.
     * totalAmount is a String, so the amount is sent exactly as formatted by the caller.
     */
    @POST(value = "order/info/orderPayment")
    suspend fun orderPayment(@Query(value = "clientIp") clientIp:String,@Query(value = "orderCode")orderCode:String,@Query(value = "totalAmount")totalAmount:String): Response<HttpResult<String>>

    companion object {
        // @JvmField exposes this as a static field of the interface. Its path must end in '/' for
        // Retrofit to accept it as a base URL.
        @JvmField val BASE_URL = RequestConst.HOST_ORDER
    }
}
