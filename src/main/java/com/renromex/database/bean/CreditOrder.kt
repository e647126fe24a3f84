/*
 * Holds one credit order for a company in a mutable data class, with amounts kept as decimal
 * strings and times as plain strings.
 */
package com.renromex.database.bean

/**
 * Equality, hashCode and copy cover all fifteen properties, including moth and showTitle.
 */
data class CreditOrder(
    var companyId: Int = 0,
    var createdBy: Int = 0,
    var createdTime: String = "",
    var creditCount: String = "0.00",
    var creditPayTime: String = "",
    var id: Int = 0,
    var itemOrder: String = "",
    var itemType: Int = 0,
    var overdueDay: Int = 0,
    var paidPayTime: String = "",
    var rePaymentTotalAmount: String = "0.00",
    var shopName: String = "",
    var moth: String = "",
    var updatedBy: Int = 0,
    var showTitle: Boolean = false
)
