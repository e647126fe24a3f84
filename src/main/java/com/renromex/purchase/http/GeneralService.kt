/*
 * Declares the Retrofit endpoints on HOST_GENERAL: login and registration, company user
 * management, address and region lookups, invoices and invoice headers, credit and repayment, the
 * chat token and adverts. Every method is a suspend call returning Response<HttpResult<…>>. A
 * non-2xx status therefore comes back as an unsuccessful Response whose body() is null rather than
 * as an exception, while network failures still throw. Writes send a RequestBody built by the
 * caller. Reads use query parameters, and paged lists come back wrapped in BeanModel. The region
 * lookups chain: each level takes the id of a parent picked from the level above.
 */
package com.renromex.purchase.http

import com.data.HttpResult
import com.data.RequestConst
import com.renromex.database.bean.Address
import com.renromex.database.bean.Advert
import com.renromex.database.bean.City
import com.renromex.database.bean.Company
import com.renromex.database.bean.CompanyCredit
import com.renromex.database.bean.CreditOrder
import com.renromex.database.bean.CreditTransaction
import com.renromex.database.bean.District
import com.renromex.database.bean.Goods
import com.renromex.database.bean.Invoice
import com.renromex.database.bean.InvoiceHeader
import com.renromex.database.bean.ManageUser
import com.renromex.database.bean.Province
import com.renromex.database.bean.ShopUser
import com.renromex.database.bean.Street
import com.renromex.database.bean.User
import com.renromex.database.model.BeanModel
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface GeneralService {

    /**
     * Retrofit sends this POST with a zero-length body, so nothing declared in the request names
     * the user.
     */
    @POST(value = "general/users/cancellationGeneralUser")
    suspend fun cancelUser(): Response<HttpResult<String>>

    /**
     * The declared Content-Type header replaces the media type the RequestBody was built with. The
     * caller's bytes are therefore labelled JSON whatever they hold, and the same applies to every
     * write below that declares this header.
     */
    @POST(value = "generaluserinvoice/add")
    @Headers("Content-Type: application/json")
    suspend fun addInvoice(@Body requestBody: RequestBody): Response<HttpResult<String>>

    /**
     * paramDate is sent as the raw string given. pageSize is filled in by Kotlin before Retrofit
     * builds the URL, so getInvoiceOrder(d, 2) sends pageNo=2&pageSize=10.
     */
    @GET(value = "generaluserinvoice/getPages")
    suspend fun getInvoiceOrder(@Query(value = "paramDate") paramDate: String, @Query(value = "pageNo") pageNo: Int, @Query(value = "pageSize") pageSize: Int = 10): Response<HttpResult<BeanModel<Invoice>>>

    /**
     * 获取省份
     */
    @GET(value = "province/getListProvince")
    suspend fun getListProvince(): Response<HttpResult<List<Province>>>

    /**
     * 获取市
     */
    @GET(value = "province/getListCity")
    suspend fun getListCity(@Query(value = "provinceId") provinceId: Int): Response<HttpResult<List<City>>>

    /**
     * 获取区/县
     */
    @GET(value = "province/getListRegion")
    suspend fun getListRegion(@Query(value = "cityId") cityId: Int): Response<HttpResult<List<District>>>

    /**
     * 获取街道/镇
     */
    @GET(value = "province/getListStreet")
    suspend fun getListStreet(@Query(value = "regionId") regionId: Int): Response<HttpResult<List<Street>>>

    /**
     * With the default pageSize of 100, a single page holds up to 100 addresses; any beyond that
     * need pageNo to advance.
     */
    @GET(value = "general/receipt/adress/getPages")
    suspend fun getAddressList(@Query(value = "pageNo") pageNo: Int, @Query(value = "pageSize") pageSize: Int = 100): Response<HttpResult<BeanModel<Address>>>

    @POST(value = "general/receipt/adress/add")
    @Headers("Content-Type: application/json")
    suspend fun addAddress(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @POST(value = "general/receipt/adress/edit")
    @Headers("Content-Type: application/json")
    suspend fun editAddress(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @POST(value = "general/receipt/adress/delete")
    @Headers("Content-Type: application/json")
    suspend fun deleteAddress(@Body requestBody: RequestBody): Response<HttpResult<String>>

    /**
     * Both paging arguments have defaults, so getInvoiceHeader() requests pageNo=1&pageSize=100.
     */
    @GET(value = "user/invoice/title/getPages")
    suspend fun getInvoiceHeader(@Query(value = "pageNo") pageNo: Int = 1, @Query(value = "pageSize") pageSize: Int = 100): Response<HttpResult<BeanModel<InvoiceHeader>>>

    @GET(value = "user/invoice/title/findDetail")
    suspend fun getInvoiceHeaderDetail(@Query(value = "id") id: Int): Response<HttpResult<InvoiceHeader>>

    @POST(value = "user/invoice/title/add")
    @Headers("Content-Type: application/json")
    suspend fun addInvoiceHeader(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @POST(value = "user/invoice/title/delete")
    @Headers("Content-Type: application/json")
    suspend fun deleteInvoiceHeader(@Body requestBody: RequestBody): Response<HttpResult<String>>

    /**
     * The Kotlin parameter is shopId, but it is sent under the query key shopIds. Renaming the
     * parameter leaves the key unchanged; only editing the annotation changes what the server
     * receives.
     */
    @GET(value = "shop/users/getAdminOne")
    suspend fun getShopUser(@Query(value = "shopIds") shopId: Int): Response<HttpResult<ShopUser>>

    /**
     * The result is a list, so one phone number can yield several companies or an empty list.
     */
    @GET(value = "general/users/getCompanyByPhone")
    suspend fun getCompanyList(@Query(value = "phone") phone: String): Response<HttpResult<List<Company>>>

    @GET(value = "general/users/getGeneralUser")
    suspend fun getUser(): Response<HttpResult<User>>

    @GET(value = "general/company/getCompanyCreditDetail")
    suspend fun getCompany(): Response<HttpResult<Company>>

    @GET(value = "general/company/findDetail")
    suspend fun getCompanyDetail(@Query(value = "companyId") companyId: Int): Response<HttpResult<Company>>

    @POST(value = "general/users/generalAdd")
    @Headers("Content-Type: application/json")
    suspend fun manageAddUser(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @POST(value = "general/users/updateGeneralUser")
    @Headers("Content-Type: application/json")
    suspend fun manageEditUser(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @POST(value = "general/users/deleteGeneralUser")
    @Headers("Content-Type: application/json")
    suspend fun manageDeleteUser(@Body requestBody: RequestBody): Response<HttpResult<String>>

    /**
     * Each map entry becomes one query parameter with its value URL-encoded. No paging or filter
     * keys are fixed here, so the caller must supply every key the server expects.
     */
    @GET(value = "general/users/getGeneralUserList")
    suspend fun getManageUserList(@QueryMap map: Map<String, String>): Response<HttpResult<BeanModel<ManageUser>>>

    @GET(value = "general/company/credit/findDetail")
    suspend fun getCreditDetail(): Response<HttpResult<CompanyCredit>>

    @GET(value = "general/company/credit/detail/getCreditPayDetailPage")
    suspend fun getCreditDealList(@Query(value = "pageNo") pageNo: Int, @Query(value = "pageSize") pageSize: Int = 10,@Query(value = "startDate") startDate: String?=null,@Query(value = "endDate") endDate: String?=null): Response<HttpResult<BeanModel<CreditTransaction>>>

    /**
     * 获取可还款订单列表
     */
    @GET(value = "general/company/credit/detail/getRePaymentPages")
    suspend fun getRepaymentCreditDealList(@Query(value = "pageNo") pageNo: Int = 1, @Query(value = "pageSize") pageSize: Int = 500,@Query(value = "itemTypes") itemTypes: String="2,4"): Response<HttpResult<BeanModel<CreditOrder>>>

    /**
     * 获取还款历史列表
     */
    @GET(value = "general/company/credit/detail/getRePaymentDetailPages")
    suspend fun getRepaymentHistoryList(@Query(value = "pageNo") pageNo: Int,@Query(value = "startDate") startDate: String, @Query(value = "pageSize") pageSize: Int = 10): Response<HttpResult<BeanModel<CreditOrder>>>

    /**
     * 还款
     */
    @POST(value = "generalcompanycreditapply/createAliOrder")
    @Headers("Content-Type: application/json")
    suspend fun repayment(@Body requestBody: RequestBody): Response<HttpResult<String>>

    /**
     * 获取融云token
     */
    @GET(value = "rongCloud/getRongCloudToken")
    suspend fun getRongCloudToken(): Response<HttpResult<String>>

    /**
     * 获取登录验证码
     */
    @POST(value = "general/users/loginSendCode")
    @Headers("Content-Type: application/json")
    suspend fun getLoginCode(@Body requestBody: RequestBody): Response<HttpResult<String>>

    /**
     * 验证码登录
     */
    @POST(value = "general/users/codeLogin")
    @Headers("Content-Type: application/json")
    suspend fun codeLogin(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @POST(value = "general/users/add")
    @Headers("Content-Type: application/json")
    suspend fun register(@Body requestBody: RequestBody): Response<HttpResult<String>>

    @POST(value = "general/users/login")
    @Headers("Content-Type: application/json")
    suspend fun login(@Body requestBody: RequestBody): Response<HttpResult<String>>

    /**
     * Both values travel in the query string, so generalUserId and mobile appear in the request
     * URL itself.
     */
    @GET(value = "general/users/getToken")
    suspend fun getToken(@Query(value = "generalUserId") generalUserId: Int, @Query(value = "mobile") mobile: String): Response<HttpResult<String>>

    /**
     * This uses the same relative path as GoodsService.getShopGoodsList, but it resolves against
     * HOST_GENERAL. The two reach the same server only if both constants point there.
     */
    @GET(value = "goods/getGoodsByShopId")
    suspend fun getShopGoodsList(@QueryMap map: Map<String, String>): Response<HttpResult<BeanModel<Goods>>>

    @GET(value = "sys/advert/first/page/polling")
    suspend fun getAdvert(): Response<HttpResult<MutableList<Advert>>>

    /**
     * A static field read by RetrofitManage as the Retrofit base URL for this interface.
     */
    companion object {
        // Retrofit requires a base URL whose path ends in '/'. The relative paths above are
        // appended to that path rather than replacing it.
        @JvmField val BASE_URL = RequestConst.HOST_GENERAL
    }
}
