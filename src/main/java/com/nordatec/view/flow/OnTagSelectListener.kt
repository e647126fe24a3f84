package com.nordatec.view.flow

/**
 * Told the positions of the selected tags after each tap on a tag.
 */
interface OnTagSelectListener {
    fun onItemSelect(parent: FlowTagLayout, selectedList: MutableList<Int>?)
}
