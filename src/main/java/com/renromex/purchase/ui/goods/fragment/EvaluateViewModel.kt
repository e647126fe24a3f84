/*
 * Loads one goods item's reviews page by page, plus its review counts, and publishes each response
 * through LiveData for an observing screen. Each method hands a request block and a callback to
 * the inherited executeLaunch. The callback either posts the response body, or shows the server
 * message and posts a fallback value. Both methods share one GoodsService obtained from
 * RetrofitManage when the view model is created.
 */
package com.renromex.purchase.ui.goods.fragment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.EvaluateNum
import com.renromex.database.bean.GoodsEvaluate
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GoodsService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class EvaluateViewModel(application: Application) : BaseViewModel(application) {

    private val api: GoodsService = RetrofitManage.getService(GoodsService::class.java)
    /**
     * Receives one page of reviews, or null when the request failed or the server rejected it, so
     * observers must handle null.
     */
    val evaluateModel = MutableLiveData<BeanModel<GoodsEvaluate>>()
    val evaluateNum = MutableLiveData<EvaluateNum>()

    /**
     * Writes the paging and item keys into the caller's own map, replacing any existing pageNo,
     * pageSize or goodsId entries; for goodsId 42 and pageNo 2 the query sent carries pageNo=2,
     * pageSize=10, goodsId=42.
     */
    fun getEvaluate(params: MutableMap<String, String>, goodsId: Int, pageNo: Int) {
        params.putAll(
            mutableMapOf(
                "pageNo" to pageNo.toString(),
                "pageSize" to 10.toString(),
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

    fun getEvaluateNum(goodsId: Int) {
        executeLaunch(
            block = {
                api.getGoodsEvaluateNum(goodsId)
            },
            httpCallback = object : HttpCallback<EvaluateNum>() {
                override fun succeed(result: HttpResult<EvaluateNum>) {
                    if (isSucceed(result)) {
                        evaluateNum.postValue(result.body)
                    } else {
                        showToast(result.message)
                        // A default EvaluateNum is posted here instead of null, so on this path
                        // observers of evaluateNum get an object rather than null.
                        evaluateNum.postValue(EvaluateNum())
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    evaluateNum.postValue(EvaluateNum())
                }
            }
        )

    }

}
