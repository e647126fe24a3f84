/*
 * Loads one goods evaluation by id and posts a comment on it, exposing each outcome through
 * LiveData for a screen to observe. getDetail publishes the fetched GoodsEvaluate, or null when
 * the server rejects the request or the call fails. addComment publishes true or false the same
 * way. In each error path the message is also shown as a toast before the value is posted.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.GoodsEvaluate
import com.renromex.purchase.http.GoodsService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class EvaluateDetailViewModel(application: Application): BaseViewModel(application) {

    private val api = RetrofitManage.getService(GoodsService::class.java)

    /**
     * Null means the load did not succeed, so observers should treat it as an error rather than as
     * an empty evaluation.
     */
    val evaluateDetail = MutableLiveData<GoodsEvaluate?>()

    val commentResult = MutableLiveData<Boolean>()

    fun getDetail(id: Int){
        executeLaunch({
            api.getEvaluateDetail(id)
        }, object : HttpCallback<GoodsEvaluate>(){
            override fun succeed(result: HttpResult<GoodsEvaluate>) {
                if(isSucceed(result)){
                    evaluateDetail.postValue(result.body)
                } else {
                    showToast(result.message)
                    evaluateDetail.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                evaluateDetail.postValue(null)
            }

        })
    }

    fun addComment(content: String, goodsId: Int, id: Int){
        // All three fields are sent as strings; for example, goodsId 12 becomes "12".
        val params = mapOf("content" to content,
                        "goodsId" to goodsId.toString(),
                        "id" to id.toString())
        executeLaunch({
            api.addEvaluateComment(getRequestBody(params))
        }, object : HttpCallback<String>(){
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)){
                    commentResult.postValue(true)
                } else {
                    showToast(result.message)
                    commentResult.postValue(false)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                commentResult.postValue(false)
            }

        })
    }
}
