package com.solrolix

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * GridLayoutManager that does not crash on RecyclerView's "Inconsistency detected"
 * IndexOutOfBoundsException, thrown when the adapter's list changed in a way its notify calls did
 * not describe (ImageAdapter.setImageList announces only an appended tail). The layout is skipped
 * for that pass.
 */
class CrashCatchGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
