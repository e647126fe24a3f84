/*
 * Holds the app identifiers handed to the payment SDKs; WxPayUtils registers WX_APP_ID.
 */
package com.renromex.purchase.pay

object PayConst {
    const val WX_APP_ID = "YOUR_WX_APP_ID"
    const val ZFB_APP_ID = "YOUR_ZFB_APP_ID"
}
