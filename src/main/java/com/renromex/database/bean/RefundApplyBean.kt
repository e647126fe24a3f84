/*
 * Holds one refund or exchange application for an order as a plain data class: order state,
 * reasons and notes, refund amount, receiver contact, exchange goods and voucher images.
 */
package com.renromex.database.bean

import com.renromex.database.image.ServerImg

/**
 * Every property has a default value, so an instance can be built with no arguments and filled in
 * later. Because it is a data class, equals and copy compare and copy all fourteen properties.
 */
data class RefundApplyBean(
    var applicationType: Int = 0,
    var exchangeExplain: String = "",
    var exchangeGoods: List<ExchangeGood> = ArrayList(),
    var exchangeReason: String = "",
    var exchangeVoucherAddress: List<ServerImg> = ArrayList(),
    var orderCode: String = "",
    var orderInfoState: String = "",
    var payVoucherAddress: List<ServerImg> = ArrayList(),
    var receiverDetailAddress: String = "",
    var receiverName: String = "",
    var receiverPhone: String = "",
    var refundAmount: String = "",
    var refundNote: String = "",
    var refundReason: String = ""
)
