/*
 * Holds a group's id and name as mutable strings, both empty by default.
 */
package com.renromex.database.bean

data class Group(
    var id: String = "",
    var name: String = ""
)
