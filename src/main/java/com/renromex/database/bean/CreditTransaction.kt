/*
 * Mutable holder for one credit transaction tied to a company, shop and order, with creator and
 * updater ids and time values kept as plain fields.
 */
package com.renromex.database.bean

/**
 * Amounts are decimal strings defaulting to "0.00", so they must be parsed before any arithmetic.
 */
data class CreditTransaction(
    var companyId: Int = 0,
    var createdBy: Int = 0,
    var createdTime: String = "",
    var creditCount: String = "0.00",
    var creditPayTime: String = "",
    var id: Int = 0,
    var itemOrder: String = "",
    var orderCode: String = "",
    var itemType: Int = 0,
    var repayAmount: String = "0.00",
    var shopName: String = "",
    var updatedBy: Int = 0
)
