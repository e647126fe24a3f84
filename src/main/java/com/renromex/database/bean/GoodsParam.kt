package com.renromex.database.bean

/**
 * 商品参数
 */
data class GoodsParam(
    var paramsKey: String = "",
    var paramsVal: String = ""
)
