/*
 * Supplies a single shared instance, created on first use, with a check for whether any app on the
 * device can open the alipays scheme.
 */
package com.renromex.purchase.pay

import android.content.Context
import android.content.Intent
import android.net.Uri

class ZFBPayUtils {

    companion object {
        private var zfbPayUtils: ZFBPayUtils? = null
        fun newInstance(): ZFBPayUtils {
            if (zfbPayUtils == null) {
                zfbPayUtils = ZFBPayUtils()
            }
            return zfbPayUtils!!
        }
    }

    fun isAliPayInstalled(context: Context): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity returns null when no activity handles the URI, and this is read as
        // Alipay not being installed.
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

}
