/*
 * Rows implement getItemType so the multi-layout adapter can pick each row's layout.
 */
package com.common

interface MultiItemEntity {
    fun getItemType(): Int
}
