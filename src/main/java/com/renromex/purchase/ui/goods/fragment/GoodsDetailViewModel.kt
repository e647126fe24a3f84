/*
 * Backs a goods detail screen by fetching the item, its units, a short page of reviews and the
 * shop's user record, each into its own LiveData. Every fetch passes a request block and a
 * callback to the inherited executeLaunch. On success the callback posts the body; otherwise it
 * toasts the server or error message and posts null, so observers treat null as the failure
 * signal. Goods, unit and review calls go through GoodsService, while the shop user call goes
 * through GeneralService; both come from RetrofitManage at construction. The methods do not depend
 * on each other and can be called in any order.
 */
package com.renromex.purchase.ui.goods.fragment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsEvaluate
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.bean.ShopUser
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.http.GoodsService
import com.renladex.RetrofitManage
import com.util.toast.ToastUtils
import com.dorreria.BaseViewModel

class GoodsDetailViewModel(application: Application) : BaseViewModel(application) {

    private val api: GoodsService = RetrofitManage.getService(GoodsService::class.java)

    private val generalApi: GeneralService =
        RetrofitManage.getService(GeneralService::class.java)


    /**
     * Each of these four LiveData fields holds null after a failed or rejected request, so
     * observers must null-check before rendering.
     */
    val goodsDetail = MutableLiveData<Goods>()
    val goodsUnitList = MutableLiveData<List<GoodsUnit>>()
    val evaluateModel = MutableLiveData<BeanModel<GoodsEvaluate>>()
    val shopUser = MutableLiveData<ShopUser>()

    fun getGoodsDetail(goodsId: Int) {
        executeLaunch(
            block = {
                api.getGoodsDetail(goodsId)
            },
            httpCallback = object : HttpCallback<Goods>() {
                override fun succeed(result: HttpResult<Goods>) {
                    if (isSucceed(result)) {
                        // postValue hands the value to the main thread; if two posts land before
                        // it runs, observers see only the last one.
                        goodsDetail.postValue(result.body)
                    } else {
                        showToast(result.message)
                        goodsDetail.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    goodsDetail.postValue(null)
                }
            }
        )

    }

    fun getGoodsUnitList(goodsId: Int) {
        executeLaunch(
            block = {
                api.getGoodsUnitList(goodsId)
            },
            httpCallback = object : HttpCallback<List<GoodsUnit>>() {
                override fun succeed(result: HttpResult<List<GoodsUnit>>) {
                    if (isSucceed(result)) {
                        goodsUnitList.postValue(result.body)
                    } else {
                        showToast(result.message)
                        goodsUnitList.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    goodsUnitList.postValue(null)
                }
            }
        )

    }

    /**
     * Adds the paging and item keys to the caller's map, replacing any existing pageNo, pageSize
     * or goodsId entries; for goodsId 7 and pageNo 1 the map sent ends with pageNo=1, pageSize=5,
     * goodsId=7.
     */
    fun getEvaluate(params: MutableMap<String, String>, goodsId: Int, pageNo: Int) {
        params.putAll(
            mutableMapOf(
                "pageNo" to pageNo.toString(),
                "pageSize" to 5.toString(),
                "goodsId" to goodsId.toString()
            )
        )
        executeLaunch(
            block = {
                api.getGoodsEvaluate(params)
            },
            httpCallback = object : HttpCallback<BeanModel<GoodsEvaluate>>() {
                override fun succeed(result: HttpResult<BeanModel<GoodsEvaluate>>) {
                    if (isSucceed(result)) {
                        evaluateModel.postValue(result.body)
                    } else {
                        showToast(result.message)
                        evaluateModel.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    evaluateModel.postValue(null)
                }
            }
        )

    }

    /**
     * Uses GeneralService rather than GoodsService, and shows messages through ToastUtils directly
     * instead of the inherited showToast; the null value is posted before the message is shown.
     */
    fun getShopUser(shopId: Int) {
        executeLaunch(
            block = {
                generalApi.getShopUser(shopId)
            },
            httpCallback = object : HttpCallback<ShopUser>() {
                override fun succeed(result: HttpResult<ShopUser>) {
                    if (isSucceed(result)) {
                        shopUser.postValue(result.body)
                    } else {
                        shopUser.postValue(null)
                        ToastUtils.show(result.message)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    shopUser.postValue(null)
                    ToastUtils.show(msg)
                }
            }
        )

    }
}
