/*
 * Mutable holder for a province's id, name and sort value.
 */
package com.renromex.database.bean

data class Province(
    var provinceId: Int = 0,
    var provinceName: String = "",
    var sort: Int = 0,
)
