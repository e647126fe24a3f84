/*
 * Mutable category record with a default for every field and an isChecked flag that starts false.
 */
package com.renromex.database.bean

/**
 * Only ancestors and children accept null.
 */
data class GoodsFilterCategory(
    var ancestors: String? = "",
    var categoryId: Int = 0,
    var categoryName: String = "",
    var children: Any? = Any(),
    var createdBy: Int = 0,
    var createdTime: String = "",
    var parentId: Int = 0,
    var sort: Int = 0,
    var isChecked: Boolean = false
)
