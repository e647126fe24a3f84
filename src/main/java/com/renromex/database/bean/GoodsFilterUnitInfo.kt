/*
 * Mutable unit record with defaulted fields and an isChecked flag that starts false.
 */
package com.renromex.database.bean

/**
 * Only updatedBy accepts null.
 */
data class GoodsFilterUnitInfo(
    var createdBy: Int = 0,
    var createdTime: String = "",
    var sort: Int = 0,
    var unitId: Int = 0,
    var unitName: String = "",
    var updatedBy: Any? = Any(),
    var updatedTime: String = "",
    var isChecked: Boolean = false
)
