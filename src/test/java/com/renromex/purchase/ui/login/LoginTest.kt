package com.renromex.purchase.ui.login

import com.renromex.database.AppDatabase
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.util.SPUtils
import com.util.constant.SpKeys
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTestBase() {

    @Test
    fun launcherOpensLoginAndPasswordLoginOpensMain() {
        val main = login()
        assertTrue(main is MainActivity)
        assertTrue(SPUtils.getInstance().getString(SpKeys.TOKEN)!!.isNotEmpty())
        assertEquals(PHONE, io { AppDatabase.instance().userDao().getAll()[0].mobile })
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().currentConnectionStatus)
    }
}
