/*
 * Fetches one page of credit transactions, ten per page, for an optional month range and posts the
 * outcome to a single LiveData. The fragment observes that LiveData through the no-argument getter
 * and makes its requests through the overload. A successful body is posted as it is. A rejected
 * result or a failed call posts null, which the observer treats as failure.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.CreditTransaction
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class LimitTransactionDetailViewModel(application: Application) :
    BaseViewModel(application) {
    private val api = RetrofitManage.getService(GeneralService::class.java)

    //交易明细
    private val transactionList = MutableLiveData<BeanModel<CreditTransaction>>()

    fun getTransactionList() = transactionList

    //获取交易明细
    //startDate 交易开始日期，例：2020-08
    //endDate 交易结束日期，例：2020-11
    fun getTransactionList(
        pageNo: Int,
        startDate: String? = null,
        endDate: String? = null
    ) {
        // Page size is fixed at 10. Null dates are passed through to the service unchanged.
        executeLaunch({
            api.getCreditDealList(
                pageNo,
                10,
                startDate,
                endDate
            )
        }, object : HttpCallback<BeanModel<CreditTransaction>>() {
            override fun succeed(result: HttpResult<BeanModel<CreditTransaction>>) {
                if (isSucceed(result)) {
                    // postValue is used because it can be called from any thread, not only the
                    // main one.
                    transactionList.postValue(result.body)
                } else {
                    transactionList.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                transactionList.postValue(null)
            }
        })
    }


}
