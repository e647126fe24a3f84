/*
 * Rebuilds its children from the adapter whenever the adapter is set or reports a change. The
 * selection is kept as a list of positions; onTagClick edits that list and then copies it onto
 * every child's selected state. onMeasure and onLayout apply the same wrapping rule, so measured
 * rows match placed rows: a child starts a new row only when the row already holds something and
 * the child would overflow the width inside the padding. Children use MarginLayoutParams, and
 * their margins count toward each child's width and height.
 */
package com.nordatec.view.flow

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ListAdapter

/**
 * Lays the adapter's tag views out in rows, starting a new row when the next tag does not fit.
 * Tapping a tag selects it (View.isSelected) according to the checked mode:
 * 0 = tags are not selectable, 1 = one tag at a time (tapping the selected one clears it),
 * 2 = any number of tags.
 */
class FlowTagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Any value other than 1 or 2, including the default 0, makes taps do nothing.
     */
    private var tagCheckedMode = 0

    private var onTagSelectListener: OnTagSelectListener? = null

    /**
     * Selected positions, in the order they were selected.
     */
    private val selectedList = mutableListOf<Int>()

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            reloadData()
        }

        override fun onInvalidated() {
            reloadData()
        }
    }

    /**
     * Source of the tag views; a new adapter, or a change of its data, rebuilds every tag and
     * clears the selection.
     */
    var adapter: ListAdapter? = null
        set(value) {
            // Unregistering from the old adapter stops its changes from rebuilding this layout.
            field?.unregisterDataSetObserver(dataSetObserver)
            field = value
            value?.registerDataSetObserver(dataSetObserver)
            reloadData()
        }

    fun setTagCheckedMode(tagMode: Int) {
        this.tagCheckedMode = tagMode
    }

    fun setOnTagSelectListener(onTagSelectListener: OnTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener
    }

    private fun reloadData() {
        removeAllViews()
        selectedList.clear()
        val adapter = adapter ?: return
        for (position in 0 until adapter.count) {
            // No view is passed back for reuse, so each rebuild asks the adapter for new views.
            val child = adapter.getView(position, null, this)
            addView(child)
            // Children are added in adapter order, so the captured position equals the child's
            // index, which the selection loop below relies on.
            child.setOnClickListener { onTagClick(position) }
        }
    }

    private fun onTagClick(position: Int) {
        when (tagCheckedMode) {
            1 -> {
                // Example: with 2 selected, tapping 2 leaves nothing selected, while tapping 5
                // leaves only 5 selected.
                val wasSelected = selectedList.contains(position)
                selectedList.clear()
                if (!wasSelected) selectedList.add(position)
            }
            2 -> {
                // remove returns false when the position was not selected, and then the position
                // is added at the end, keeping the selection order.
                if (!selectedList.remove(position)) selectedList.add(position)
            }
            else -> return
        }
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = selectedList.contains(i)
        }
        // The listener gets a copy, so changes it makes do not touch the layout's own selection.
        onTagSelectListener?.onItemSelect(this, selectedList.toMutableList())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With no width limit, every child stays on one row.
        val maxLineWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else widthSize - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var totalHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The lineWidth > 0 test puts a child wider than the row on a row of its own, instead
            // of leaving an empty row before it.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = maxOf(usedWidth, lineWidth)
                totalHeight += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }
        usedWidth = maxOf(usedWidth, lineWidth)
        totalHeight += lineHeight
        // Example: children 100 and 150 px wide in 200 px of inner width make two rows; usedWidth
        // is 150 and the height is the sum of both row heights.
        setMeasuredDimension(
            if (widthMode == MeasureSpec.EXACTLY) widthSize
            else resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var left = paddingLeft
        var top = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Same test as in onMeasure, with left > paddingLeft as the sign that the row already
            // holds a child.
            if (left > paddingLeft && left + childWidth > maxRight) {
                left = paddingLeft
                top += lineHeight
                lineHeight = 0
            }
            child.layout(
                left + lp.leftMargin, top + lp.topMargin,
                left + lp.leftMargin + child.measuredWidth, top + lp.topMargin + child.measuredHeight
            )
            left += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * ViewGroup converts any other params through generateLayoutParams(p) when a child is added,
     * so the casts to MarginLayoutParams in onMeasure and onLayout hold.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
