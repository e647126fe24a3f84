/*
 * Fetches one page of evaluations through GoodsService and publishes it on evaluateList. A
 * business error and a transport failure end the same way: a toast with the message, then null is
 * posted, so the observer can tell a failure apart from a page.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.MyEvaluate
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GoodsService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class MyEvaluateViewModel(application: Application) : BaseViewModel(application) {

     private val api = RetrofitManage.getService(GoodsService::class.java)

     /**
      * Null means the request failed, and non-null holds the page.
      */
     val evaluateList = MutableLiveData<BeanModel<MyEvaluate>?>()

     fun getEvaluateList(pageNo: Int) {
          executeLaunch(
                  { api.getMyEvaluate(pageNo) },
                  object : HttpCallback<BeanModel<MyEvaluate>>() {
                       override fun succeed(result: HttpResult<BeanModel<MyEvaluate>>) {
                            if (isSucceed(result)) {
                                 // postValue can be called from any thread; if several posts come
                                 // before the main thread runs, observers get only the latest one.
                                 evaluateList.postValue(result.body)
                            } else {
                                 showToast(result.message)
                                 evaluateList.postValue(null)
                            }
                       }

                       override fun failed(code: Int, msg: String?, e: Throwable?) {
                            showToast(msg)
                            evaluateList.postValue(null)
                       }
                  }
          )
     }

}
