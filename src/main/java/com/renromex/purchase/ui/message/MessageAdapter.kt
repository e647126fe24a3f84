/*
 * Binds each string item to a swipeable message row: the name and message fields both show the
 * string, and the avatar loads the same fixed image through a circle-crop loader. The host
 * fragment supplies listeners for swipe state, menu taps and row taps. The swipe listener is read
 * when a row binds, so rows bound before it is set never get it. The menu listener is read only
 * when the menu is tapped, so it can be set later.
 */
package com.renromex.purchase.ui.message

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.common.BaseRecycleAdapter
import com.nordatec.view.SlideLayout
import com.renromex.purchase.R
import com.util.glide.ImageLoadCouplingUtil

// 消息列表适配器
class MessageAdapter(context: Context, list: List<String>) :
    BaseRecycleAdapter<String>(context, list) {

    private val layoutId = R.layout.item_message_view

    var onStateChangeListener: SlideLayout.OnStateChangeListener? = null
    var menuClickListener: SlideMenuClickListener? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * A null item skips all binding, so a recycled row keeps whatever it showed before.
     */
    override fun convertContentView(itemView: View, item: String?, position: Int) {
        item?.let {
            onStateChangeListener?.let {
                val slideLayout = itemView.findViewById<SlideLayout>(R.id.slide_lay);
                slideLayout.setOnStateChangeListener(it)
            }

            val menuTv = itemView.findViewById<TextView>(R.id.slide_menu);
            // The listener field is read at click time, so it is null-safe and picks up a later
            // assignment.
            menuTv.setOnClickListener {
                menuClickListener?.menuClick(it, item)
            }

            itemView.findViewById<TextView>(R.id.name_tv).text = item
            itemView.findViewById<TextView>(R.id.message_tv).text = item
            ImageLoadCouplingUtil.getInstance().loadCircleImage(
                "https://img2.baidu.com/it/u=4251059536,2165781887&fm=26&fmt=auto&gp=0.jpg",
                itemView.findViewById<ImageView>(
                    R.id.head_iv
                )
            )
            itemView.findViewById<ConstraintLayout>(R.id.slide_content)
                .setOnClickListener {

                    // The position is captured at bind time rather than looked up when clicked.
                    itemClickListener?.onItemClick(itemView, item, position)
                }
        }
    }


    /**
     * Callback for a tap on a row's swipe menu, given the tapped view and that row's string.
     */
    interface SlideMenuClickListener {
        fun menuClick(view: View, bean: String)
    }
}
