/*
 * Mutable brand record with a default for every field and an isChecked selection flag that starts
 * false.
 */
package com.renromex.database.bean

/**
 * Only categoryId, updatedBy and updatedTime accept null.
 */
data class GoodsFilterBrand(
    var brandId: Int = 0,
    var brandName: String = "",
    var categoryId: Int? = 0,
    var createdBy: Int = 0,
    var createdTime: String = "",
    var descript: String = "",
    var logo: String = "",
    var shopId: Int = 0,
    var sort: Int = 0,
    var updatedBy: Any? = Any(),
    var updatedTime: String? = "",
    var isChecked: Boolean = false
)
