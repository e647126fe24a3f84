/*
 * Pairs a Group with a Value, each built by its no-argument constructor, so UnitParams() needs no
 * arguments.
 */
package com.renromex.database.bean

data class UnitParams(
    var group: Group = Group(),
    var value: Value = Value()
)
