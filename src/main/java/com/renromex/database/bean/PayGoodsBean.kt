/*
 * Mutable holder for one item being paid for: ids, quantity, status and amounts, all defaulting to
 * zero.
 */
package com.renromex.database.bean

data class PayGoodsBean(
    var goodsId: Int = 0,
    var skuId: Int = 0,
    var buyNum: Int = 0,
    var status: Int = 0,
    var couponAmount: Double = 0.0,
    var discountAmount: Double = 0.0,
    var freightAmount: Double = 0.0,
    var integrationAmount: Double = 0.0,
)
