package com.common

/**
 * support multiple item
 */
interface MultiItemTypeSupport<T> {
    /**
     * Gives the layout resource for the item at position.
     */
    fun getLayoutId(position: Int, item: T?): Int
}
