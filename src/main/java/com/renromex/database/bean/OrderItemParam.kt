/*
 * Groups one shop id with the goods entries listed under it, defaulting to zero and an empty list.
 */
package com.renromex.database.bean

data class OrderItemParam(
        var shopId: Long = 0,
        var orderGoodsSkuDtos: List<PayGoodsBean> = mutableListOf()
)
