/*
 * Loads one page of repayment history through GeneralService via executeLaunch and publishes the
 * outcome in two LiveData values that the fragment observes. On success it posts whether more
 * pages exist and the page's records, first setting showTitle on each record whose moth differs
 * from the one before it. An empty page, a non-success result and a failed call all post null as
 * the list. postValue is used for every update, so the values can be set from any thread.
 */
package com.renromex.purchase.ui.my.repayment.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.CreditOrder
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.util.toast.ToastUtils
import com.dorreria.BaseViewModel

class RepaymentDetailViewModel(application: Application) : BaseViewModel(application) {

    private val api = RetrofitManage.getService(GeneralService::class.java)

    /**
     * Kept across page loads so a month title is not repeated when a month spans two pages; a
     * first page starts again with no month seen.
     */
    private var curMonth = ""

    private val historyList: MutableLiveData<List<CreditOrder>> = MutableLiveData()

    private val hasMore : MutableLiveData<Boolean> = MutableLiveData()

    fun getHistoryList(): MutableLiveData<List<CreditOrder>> {
        return historyList
    }

    fun getHasMore(): MutableLiveData<Boolean> {
        return hasMore
    }

    fun getHistoryList(pageNo: Int, startDate: String) {
        // A request for page 1 clears curMonth so the first record of the new list always gets a
        // title.
        if (pageNo == 1) curMonth = ""
        executeLaunch(
            { api.getRepaymentHistoryList(pageNo, startDate) },
            object : HttpCallback<BeanModel<CreditOrder>>() {

                override fun succeed(result: HttpResult<BeanModel<CreditOrder>>) {
                    if (isSucceed(result)) {
                        // For example, with pages = 3, requesting page 2 posts true and requesting
                        // page 3 posts false.
                        hasMore.postValue(result.body.pages > pageNo)
                        if (result.body.records == null || result.body.records.isEmpty()) {
                            historyList.postValue(null)
                        } else {
                            result.body.records.forEach {
                                // For moth values A, A, B, the first and third records get
                                // showTitle set to true.
                                if (it.moth != curMonth) {
                                    curMonth = it.moth
                                    it.showTitle = true
                                }
                            }
                            historyList.postValue(result.body.records)
                        }
                    } else {
                        // A non-success result clears the list, turns off load-more and shows the
                        // server message.
                        historyList.postValue(null)
                        hasMore.postValue(false)
                        ToastUtils.show(result.message)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    // A failed call is handled the same way as a non-success result, but toasts
                    // the failure message instead.
                    historyList.postValue(null)
                    hasMore.postValue(false)
                    ToastUtils.show(msg)
                }
            }
        )
    }
}
