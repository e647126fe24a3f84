/*
 * Shows the web page whose URL arrives in the BundleKeys.WEB_URL extra, with JavaScript and DOM
 * storage on and no caching. It closes itself when any Message event is posted on the default
 * EventBus, which ZFBAuthResultActivity's confirm button does.
 */
package com.renromex.purchase

import android.os.Bundle
import android.webkit.WebSettings

import com.common.BaseActivity
import com.renromex.purchase.event.Message
import com.util.constant.BundleKeys

import kotlinx.android.synthetic.main.activity_zfbauth.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZFBAuthActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zfbauth)
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val url = intent.getStringExtra(BundleKeys.WEB_URL)
        val webSettings = web_view.settings
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // 设置此属性，可任意比例缩放
        webSettings.useWideViewPort = true
        // 启用JavaScript
        webSettings.javaScriptEnabled = true
        // 设置默认,缩放至屏幕的大小
        webSettings.loadWithOverviewMode = true
        // 设置 DOM storage API 是否打开
        webSettings.domStorageEnabled = true
        // 不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 关闭触感反馈
        web_view.setHapticFeedbackEnabled(false)
        web_view.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in onCreate, so a destroyed activity
        // receives no more events.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Delivered on the main thread; the event's content is ignored and any Message finishes the
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Message) {
        finish()
    }

}
