/*
 * Holds one SKU line of quantity, id, name, Float price and server images, all defaulted.
 */
package com.renromex.database.bean

import com.renromex.database.image.ServerImg

data class ExchangeGood(
    var purchaseQuantity: Int = 0,
    var skuId: Int = 0,
    var skuName: String = "",
    var skuPrice: Float = 0.0f,
    var skuIconPath: MutableList<ServerImg> = mutableListOf()
)
