/*
 * Mutable holder for a WeChat order: its id plus the signed fields that WxPayUtils copies one by
 * one into a PayReq. Every field defaults to an empty string.
 */
package com.renromex.purchase.pay

class WxPay {
    var payOrderId: String = ""
    var payParams: Params = Params()

    inner class Params {
        var packageValue: String = ""
        var appId: String = ""
        var sign: String = ""
        var prepayId: String = ""
        var partnerId: String = ""
        var nonceStr: String = ""
        var timeStamp: String = ""
    }

}
