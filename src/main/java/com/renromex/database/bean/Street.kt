/*
 * Mutable street record; all four properties default to zero or an empty string.
 */
package com.renromex.database.bean

data class Street(
    var regionId:Int = 0,
    var sort:Int = 0,
    var streetId:Int = 0,
    var streetName:String = ""
)
