/*
 * Describes one recommended shop: id, name, type id, three Float scores, a GoodsItem list of goods
 * icons and a separate goodsIconPaths String.
 */
package com.renromex.database.bean

data class GoodsRecommendShop(
    var goodsIconPath: MutableList<GoodsItem> = mutableListOf(),
    var goodsIconPaths: String = "",
    var goodsLogisticsService: Float = 0F,
    var goodsMatchDescription: Float = 0F,
    var goodsServiceAttitude: Float = 0F,
    var shopId: Int = 0,
    var shopName: String = "",
    var shopTypeId: Int = 0
)
