package com.util

import android.content.Intent
import android.net.Uri

/**
 * 电话
 */
object PhoneUtils {
    /**
     * Opens the dialer with the number filled in; the user still has to place the call.
     */
    fun dial(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Utils.getApp()!!.startActivity(intent)
    }
}
