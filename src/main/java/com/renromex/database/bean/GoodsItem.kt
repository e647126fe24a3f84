package com.renromex.database.bean

import com.renromex.database.image.ServerImg

/**
 * 商品icon
 */
data class GoodsItem(
    var goodsId: Int = 0,
    var iconPath: MutableList<ServerImg> = mutableListOf()
)
