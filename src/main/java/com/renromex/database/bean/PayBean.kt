/*
 * Holds the fields of a payment request in one mutable data class, with a list of per-shop item
 * groups. Every field has a default, so it can be built with no arguments and filled in
 * afterwards.
 */
package com.renromex.database.bean

/**
 * Money amounts are strings defaulting to "0.00", so callers supply formatted text; nothing here
 * checks or sums them.
 */
data class PayBean(
        var clientIp: String = "",
        var couponAmount: String = "0.00",
        var discountAmount: String = "0.00",
        var freightAmount: String = "0.00",
        var integrationAmount: String = "0.00",
        var note: String = "",
        var orderItemParam: List<OrderItemParam> = mutableListOf(),
        var payAmount: String = "0.00",
        var payType: Int = 2,
        var promotionAmount: String = "0.00",
        var sourceType: Int = 1,
        var thirdAppName: String = "tootoo8",
        var totalAmount: String = "0.00",
        var userAddressId: Int = 0,
        var thirdPayType: String = "APP",
        var thirdAppType: String = "app",
        var projectName: String = "",
        var colourNumber: String = ""
)
