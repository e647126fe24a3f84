package com.nordatec.view

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even gaps of spacing dp around and between the items of a vertical staggered grid: the outer
 * columns get a full gap at the edge and half a gap towards their neighbour, the first row a gap
 * above, and every item a gap below.
 */
class StaggeredDividerItemDecoration(context: Context, spacing: Int) : RecyclerView.ItemDecoration() {

    private val space = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, spacing.toFloat(), context.resources.displayMetrics
    ).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams
        val layoutManager = parent.layoutManager
        if (params !is StaggeredGridLayoutManager.LayoutParams || layoutManager !is StaggeredGridLayoutManager) {
            outRect.set(0, 0, 0, space)
            return
        }
        val spanCount = layoutManager.spanCount
        val spanIndex = params.spanIndex
        outRect.left = if (spanIndex == 0) space else space / 2
        outRect.right = if (spanIndex == spanCount - 1 || params.isFullSpan) space else space / 2
        outRect.top = if (parent.getChildAdapterPosition(view) in 0 until spanCount) space else 0
        outRect.bottom = space
    }
}
