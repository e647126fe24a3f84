/*
 * Demo message list: a RecyclerView shows four fixed strings through MessageAdapter. Tapping a row
 * toasts its string, and tapping its swipe menu opens a dialog titled with it. One shared swipe
 * listener keeps at most one row's menu open. initView must run before initData and initLis,
 * because it is where the adapter is created.
 */
package com.renromex.purchase.ui.message

import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.BaseFragment
import com.common.RecycleViewOnItemClickListener
import com.nordatec.view.SlideLayout
import com.nordatec.view.dialog.CommonDialogView
import com.nordatec.view.dialog.DialogCommon
import com.renromex.purchase.R
import com.util.toast.ToastUtils

class MessageFragment_old : BaseFragment() {
    private lateinit var messageViewModel: MessageViewModel
    /**
     * Assigned in initView. Any earlier access throws.
     */
    private lateinit var adapter: MessageAdapter

    override fun initViewModel() {
        messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
    }

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view);
        recyclerView.layoutManager = LinearLayoutManager(requireActivity());
        adapter = MessageAdapter(requireContext(), ArrayList());
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter;
    }

    override fun initData() {
        // Replaces the adapter's contents with sample strings.
        adapter.update(mutableListOf("aa", "bb", "cc", "dd"))
        showEmpty(
            requireView().findViewById<RecyclerView>(R.id.recycler_view),
            requireView().findViewById(R.id.loading_view)
        )
        requireView().findViewById<TextView>(R.id.unread_tv).visibility = View.GONE
    }

    override fun initLis() {
        // Both listeners are set here, and the swipe listener only reaches rows bound after this
        // point.
        adapter.menuClickListener = getMenuLis()
        adapter.onStateChangeListener = getSlideLis()
        adapter.setOnItemClickListener(object : RecycleViewOnItemClickListener<String> {
            override fun onItemClick(view: View, item: String, position: Int) {
                ToastUtils.show(item)
            }
        })
    }

    private fun getMenuLis(): MessageAdapter.SlideMenuClickListener {
        return object : MessageAdapter.SlideMenuClickListener {
            override fun menuClick(view: View, bean: String) {
                // The dialog shows the row's string.
                DialogCommon.instance().showCommonDialog(
                    requireContext(),
                    bean,
                    object : CommonDialogView.MainDialogCallback {
                        override fun buttonClick(isSure: Boolean) {
                        }
                    })
            }
        }
    }

    // 打开另一条时收起已展开的侧滑菜单
    private fun getSlideLis(): SlideLayout.OnStateChangeListener {
        // A single object serves every row, so its field tracks the one open row across the whole
        // list.
        return object : SlideLayout.OnStateChangeListener {
            private var slideLayout: SlideLayout? = null
            override fun onOpen(layout: SlideLayout) {
                slideLayout = layout
            }

            /**
             * Example: row A opens, so A is remembered. When dragging row B starts, B differs from
             * A, so A's menu is closed. Dragging A itself leaves it open.
             */
            override fun onMove(layout: SlideLayout) {
                if (slideLayout != null && slideLayout != layout) {
                    slideLayout?.closeMenu()
                }
            }

            override fun onClose(layout: SlideLayout) {
                // This clears on any close, whichever row closed.
                if (slideLayout != null) {
                    slideLayout = null
                }
            }
        }
    }
    override fun layoutId(): Int = R.layout.fragment_message_old

    companion object {
        fun newInstance() = MessageFragment_old()
    }

}
