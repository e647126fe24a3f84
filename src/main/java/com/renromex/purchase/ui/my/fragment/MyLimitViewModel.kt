/*
 * Loads a company's credit details and its recent credit transactions through GeneralService and
 * publishes them as LiveData. Each getter runs its request through executeLaunch and handles the
 * outcome in an HttpCallback, posting the data only when isSucceed passes. On any failure the
 * transaction list receives null, while the credit detail receives an empty CompanyCredit and a
 * toast is shown. The two loads are independent and can be called in any order.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.CompanyCredit
import com.renromex.database.bean.CreditTransaction
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.util.toast.ToastUtils
import com.dorreria.BaseViewModel

class MyLimitViewModel(application: Application) : BaseViewModel(application) {
    private val api = RetrofitManage.getService(GeneralService::class.java)
    val transactionList = MutableLiveData<List<CreditTransaction>>()
    val creditDetail = MutableLiveData<CompanyCredit>()

    fun getTransactionList() {
        executeLaunch({
            // The fixed arguments 1 and 5 are passed on every call, and no later request is made
            // here.
            api.getCreditDealList(1, 5)
        }, object : HttpCallback<BeanModel<CreditTransaction>>() {
            override fun succeed(result: HttpResult<BeanModel<CreditTransaction>>) {
                if (isSucceed(result)) {
                    // Observers get only the records list, not the BeanModel wrapper around it.
                    transactionList.postValue(result.body.records)
                } else {
                    transactionList.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                transactionList.postValue(null)
            }
        })
    }

    fun getCreditDetail() {
        executeLaunch({
            api.getCreditDetail()
        }, object : HttpCallback<CompanyCredit>() {
            override fun succeed(result: HttpResult<CompanyCredit>) {
                if (isSucceed(result)) {
                    creditDetail.postValue(result.body)
                } else {
                    ToastUtils.show(result.message)
                    // Posts an empty CompanyCredit rather than null, so observers of creditDetail
                    // always receive a non-null value.
                    creditDetail.postValue(CompanyCredit())
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                ToastUtils.show(msg)
                creditDetail.postValue(CompanyCredit())
            }
        })
    }
}
