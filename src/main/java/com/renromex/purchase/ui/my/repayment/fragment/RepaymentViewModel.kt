/*
 * Loads a company credit summary and the credit orders awaiting repayment, and submits repayments.
 * Each public method runs one api request through executeLaunch and handles it with an
 * HttpCallback. The callback posts the result to the matching LiveData for the UI to observe. When
 * the result is not a success or the request fails, a toast shows the message and a fallback value
 * is posted, so observers hear back on both paths.
 */
package com.renromex.purchase.ui.my.repayment.fragment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.CompanyCredit
import com.renromex.database.bean.CreditOrder
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.util.toast.ToastUtils
import com.dorreria.BaseViewModel

class RepaymentViewModel(application: Application) : BaseViewModel(application) {

    /**
     * One service instance is shared by all three requests for the lifetime of this view model.
     */
    private val api = RetrofitManage.getService(GeneralService::class.java)

    /**
     * The error paths post an empty CompanyCredit() rather than null, so observers must tell an
     * empty object apart from real data.
     */
    val creditDetail = MutableLiveData<CompanyCredit>()

    /**
     * Null is posted on any error, so observers must handle a null value.
     */
    val creditOrderList = MutableLiveData<BeanModel<CreditOrder>>()

    /**
     * Holds the response body of a successful repayment; null means the attempt was rejected or
     * failed.
     */
    val repayment = MutableLiveData<String>()


    fun getCreditDetail() {
        executeLaunch(
            { api.getCreditDetail() },
            object : HttpCallback<CompanyCredit>() {
                override fun succeed(result: HttpResult<CompanyCredit>) {
                    if (isSucceed(result)) {
                        // postValue can be called from any thread, so the result is delivered
                        // whichever thread the callback runs on.
                        creditDetail.postValue(result.body)
                    } else {
                        ToastUtils.show(result.message)
                        creditDetail.postValue(CompanyCredit())
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    ToastUtils.show(msg)
                    creditDetail.postValue(CompanyCredit())
                }
            })
    }

    /**
     *待还款的信用订单
     */
    fun getCreditOrderList() {
        executeLaunch(
            { api.getRepaymentCreditDealList() },
            object : HttpCallback<BeanModel<CreditOrder>>() {
                override fun succeed(result: HttpResult<BeanModel<CreditOrder>>) {
                    if (isSucceed(result)) {
                        creditOrderList.postValue(result.body)
                    } else {
                        ToastUtils.show(result.message)
                        creditOrderList.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    ToastUtils.show(msg)
                    creditOrderList.postValue(null)
                }
            })
    }

    /**
     *开启还款
     */
    fun repayment(params: String) {
        // The params string is wrapped by getRequestBody into the request body before the call is
        // sent.
        executeLaunch(
            { api.repayment(getRequestBody(params)) },
            object : HttpCallback<String>() {
                override fun succeed(result: HttpResult<String>) {
                    if (isSucceed(result)) {
                        repayment.postValue(result.body)
                    } else {
                        ToastUtils.show(result.message)
                        repayment.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    ToastUtils.show(msg)
                    repayment.postValue(null)
                }
            })
    }
}
