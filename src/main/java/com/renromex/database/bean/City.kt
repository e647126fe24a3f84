/*
 * Mutable city record tying a city to its province, with a sort value.
 */
package com.renromex.database.bean

data class City(
    var cityId: Int = 0,
    var cityName: String = "",
    var provinceId: Int = 0,
    var sort: Int = 0,
)
