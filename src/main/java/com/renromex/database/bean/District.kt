/*
 * Mutable record of one region within a city, ordered by a sort key.
 */
package com.renromex.database.bean

data class District(
    var cityId: Int = 0,
    var regionId: Int = 0,
    var regionName: String = "",
    var sort: Int = 0
)
