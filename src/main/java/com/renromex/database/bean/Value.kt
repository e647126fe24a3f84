/*
 * Mutable pair of a string id and a name; both have defaults, so Value() needs no arguments.
 */
package com.renromex.database.bean

data class Value(
    var id: String = "",
    var name: String = ""
)
