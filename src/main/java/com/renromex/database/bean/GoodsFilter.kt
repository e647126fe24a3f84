package com.renromex.database.bean

/**
 * Every field defaults to 0; prices are whole Int values.
 */
data class GoodsFilter (
     var brandId      :  Int = 0,// 品牌
     var categoryId   :  Int =  0,// 栏目Id
     var endPrice     : Int = 0,// 最高价
     var goodsUnit    :   Int = 0,// 商品单位Id
     var startPrice   :   Int =  0// 最低价
)
