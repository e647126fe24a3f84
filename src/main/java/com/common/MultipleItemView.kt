/*
 * Pairs a row type from getItemType with the layout to inflate for it.
 */
package com.common

data class MultipleItemView(
    val type: Int,
    val layoutId: Int
)
