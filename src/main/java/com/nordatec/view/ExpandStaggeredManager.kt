package com.nordatec.view

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Staggered grid that measures to the full height of its items when its RecyclerView has
 * wrap_content height inside a scrolling parent (the home page), so the list expands there instead
 * of being cut to one screen. With a bounded height it scrolls like the plain grid.
 */
class ExpandStaggeredManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    override fun isAutoMeasureEnabled(): Boolean = true
}
