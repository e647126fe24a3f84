/*
 * Payment methods offered by the dialogs; value holds a string tag for each one.
 */
package com.renromex.purchase.pay

enum class PayWay(val value: String) {
    WX_PAY("weChat"), ALIPAY("ali"), CREDIT_PAY("credit_pay")
}
