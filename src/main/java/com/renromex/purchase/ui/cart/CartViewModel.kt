/*
 * Loads all cart rows from the app database and publishes the list through LiveData to whoever
 * observes cartGoodsList.
 */
package com.renromex.purchase.ui.cart

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Cart
import com.dorreria.BaseViewModel

class CartViewModel(application: Application) : BaseViewModel(application) {

    val cartGoodsList = MutableLiveData<List<Cart>>()


    fun initData() {
        launchIO {
            withIO {
                val list = AppDatabase.instance().cartGoodsDao().getAll()
                // postValue can be called from any thread and hands the list to observers on the
                // main thread.
                cartGoodsList.postValue(list)
            }
        }
    }
}
