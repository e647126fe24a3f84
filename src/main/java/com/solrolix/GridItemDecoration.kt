package com.solrolix

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 网格的等间距分割线。
 * spacing is in dp. With includeEdge the outer edges get the same spacing as the gaps, so a row of
 * spanCount cells loses (spanCount + 1) * spacing of its width: 3 columns with 2dp lose 8dp, as
 * ImageAdapter's item size assumes. Without it only the gaps between cells are spaced.
 */
class GridItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {
            return
        }
        val space = (spacing * parent.resources.displayMetrics.density + 0.5f).toInt()
        val column = position % spanCount
        // Each cell takes its share of the row's spacing, so all cells keep the same width.
        if (includeEdge) {
            outRect.left = space - column * space / spanCount
            outRect.right = (column + 1) * space / spanCount
            if (position < spanCount) {
                outRect.top = space
            }
            outRect.bottom = space
        } else {
            outRect.left = column * space / spanCount
            outRect.right = space - (column + 1) * space / spanCount
            if (position >= spanCount) {
                outRect.top = space
            }
        }
    }
}
