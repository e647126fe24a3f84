/*
 * Sets up app-wide services at process start: database, RongCloud IM and its routing, shared
 * utilities, crash capture, image loading and toasts, in that order. attachBaseContext runs before
 * onCreate and installs MultiDex first, so classes outside the main dex can load before any of
 * this setup. The companion fields give other code the application context, the main thread's id
 * and a main-thread Handler; they stay null or 0 until onCreate has run.
 */
package com.renromex.purchase

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.widget.Toast

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.renromex.database.AppDatabase
import com.renromex.purchase.rongcloud.IMManager
import com.util.CrashHandlerUtil
import com.util.Utils
import com.util.image.ImageDisplayManager
import com.util.toast.ToastInterceptor
import com.util.toast.ToastUtils
import com.util.toast.style.ToastWhiteStyle

import io.rong.imkit.utils.RouteUtils

open class PurchaseApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        AppDatabase.init(this)

        // rongcloud 初始化
        IMManager.getInstance()?.init(this)
        // Routes RongCloud's conversation-list screen to MainActivity.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationListActivity, MainActivity::class.java)

        Utils.init(this)
        // 崩溃日志捕获
        CrashHandlerUtil.getInstance().init(applicationContext)

        // 图片加载框架
        ImageDisplayManager.getInstance().init(this)
        context = applicationContext
        mainThreadId = android.os.Process.myTid().toLong()
        // Handler() binds to the calling thread's Looper; onCreate runs on the main thread, so
        // work posted through it runs there.
        handler = Handler()
        ToastUtils.setToastInterceptor(object : ToastInterceptor() {
            override fun intercept(toast: Toast, text: CharSequence?): Boolean {
                val intercept = super.intercept(toast, text)
                if (intercept) {
                    Log.e("Toast", "空 Toast")
                }
                return intercept
            }
        })

        // 吐司
        ToastUtils.init(this, ToastWhiteStyle(this))
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        //android7.0以上访问外部文件时抛出FileUriExposedException异常，忽略该异常
        var builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    companion object {
        var context: Context? = null
        var mainThreadId: Long = 0
        var handler: Handler? = null
    }
}
