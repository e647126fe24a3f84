/*
 * Groups the brand, category and unit option lists for goods filtering, each empty by default.
 */
package com.renromex.database.bean

data class GoodsFilterBean(
    var goodsBrands: List<GoodsFilterBrand> = ArrayList(),
    var goodsCategories: List<GoodsFilterCategory> = ArrayList(),
    var goodsUnitInfoVos: List<GoodsFilterUnitInfo> = ArrayList()
)
