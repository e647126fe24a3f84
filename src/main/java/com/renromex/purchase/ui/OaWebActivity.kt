package com.renromex.purchase.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.common.BaseActivity
import com.renromex.purchase.R
import com.util.constant.BundleKeys

/**
 * 网页Activity：协议等页面, titled by the sender
 */
class OaWebActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oa_web_activity)
        title = intent.getStringExtra(BundleKeys.WEB_TITLE)

        val webView = findViewById<WebView>(R.id.oa_web_view)
        // The pages are script-driven single-page sites.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open inside this page instead of an outside browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(BundleKeys.WEB_URL) ?: "")
    }
}
