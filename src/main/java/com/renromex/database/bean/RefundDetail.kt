/*
 * Holds one after-sales request as mutable properties: the application, exchanged goods, a nested
 * order object, amounts, receiver and logistics details. It has no logic of its own, so callers
 * read and set the fields directly.
 */
package com.renromex.database.bean

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Amounts are
 * strings starting at "0.00". exchangeGoods and the last five fields may hold null despite
 * non-null defaults. Equality and hashCode cover all properties, so reassigning a field changes
 * the hash.
 */
data class RefundDetail(
    var afterSalesApplication: String = "",
    var afterSalesCompletion: String = "",
    var applicationHandler: Int = 0,
    var applicationId: Int = 0,
    var applicationResults: Int = 0,
    var applicationType: Int = 0,
    var exchangeExplain: String = "",
    var exchangeGoods: MutableList<ExchangeGood>? = mutableListOf(),
    var exchangeReason: String = "",
    var exchangeVoucherAddress: String = "",
    var orderCode: String = "",
    var orderInfoDetailVo: Order = Order(),
    var orderInfoState: String = "",
    var payAmount: String = "0.00",
    var payVoucherAddress: String = "",
    var reasonRejection: String = "",
    var receiverDetailAddress: String = "",
    var receiverName: String = "",
    var receiverPhone: String = "",
    var refundAmount: String = "0.00",
    var refundNote: String = "",
    var refundReason: String = "",
    var rejectionAuditVoucher: String = "",
    var shopId: Int = 0,
    var totalAmount: String = "0.00",
    var userId: Int = 0,
    var state: String = "",
    var userName: String = "",
    var logisticsCode: String? = "",
    var logisticsCompany: String? = "",
    var logisticsDetailAddress: String? = "",
    var principalName: String? = "",
    var principalPhone: String? = ""
)
