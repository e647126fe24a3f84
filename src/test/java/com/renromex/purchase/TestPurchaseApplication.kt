package com.renromex.purchase

import android.content.Context

/**
 * The app as the tests and the start run it: the server setting points at the stand-in server
 * before PurchaseApplication's start reads it.
 */
class TestPurchaseApplication : PurchaseApplication() {
    override fun onCreate() {
        getSharedPreferences("purchase_sp", Context.MODE_PRIVATE).edit()
            .putString("server_request_url", AppTestBase.serverUrl()).commit()
        super.onCreate()
    }
}
