/*
 * Binds Goods rows for a RecyclerView in either a grid or a list layout, picked once from isGrid
 * when the adapter is built. Each bind takes the first picture from the goods' JSON icon path,
 * fills name, sales, price and tags, and wires clicks. A user type set through setUserType drives
 * both the shown price and what a row tap does: type 1 opens BecomeMemberDialog instead of
 * reaching itemClickListener. Only the list layout shows the shop name and a come-in button that
 * reports to childClickListener.
 */
package com.renromex.purchase.ui.goods.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.common.BaseRecycleAdapter
import com.common.RoundBackgroundColorSpan
import com.renromex.database.bean.Goods
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.dialog.BecomeMemberDialog
import com.renromex.purchase.view.PriceSymbol
import com.util.ColorUtils
import com.util.glide.ImageLoadCouplingUtil

class GoodsListAdapter(
    context: Context,
    list: MutableList<Goods>,
    private var isGrid: Boolean = true
) : BaseRecycleAdapter<Goods>(context, list) {

    /**
     * Starts at 1, so until setUserType is called every row tap opens the member dialog. Prices
     * read this value at bind time and taps read it when tapped, so rows already on screen keep
     * their old prices until they are bound again.
     */
    private var userType = 1

    /**
     * Computed once from the constructor flag; the grid and list branches of convertContentView
     * look up different view ids, so the branch taken must match this layout.
     */
    private val layoutId =
        if (isGrid) R.layout.item_goods_list_grid_view else R.layout.item_goods_list_view

    fun setUserType(userType: Int) {
        this.userType = userType
    }

    override fun getLayoutId() = layoutId

    override fun convertContentView(itemView: View, item: Goods?, position: Int) {
        // A null item leaves the row as it was, with no text change and no click listener set.
        if (null != item) {
            // iconPath holds a JSON array of ServerImg, and only the first entry's pictureAddress
            // is shown. A blank iconPath or an empty array gives an empty path, which falls back to
            // default_picture_bg.
            val path = if (item.iconPath.isBlank()) {
                ""
            } else {
                JSON.parseArray(item.iconPath, ServerImg::class.java).firstOrNull()?.pictureAddress ?: ""
            }
            if (isGrid) {
                itemView.findViewById<TextView>(R.id.grid_name_tv).text =
                    getText(item.brandName, item.goodsName)
                if (path.isNotBlank()) {
                    ImageLoadCouplingUtil.getInstance()
                        .loadRoundImage(path, itemView.findViewById(R.id.grid_iv))
                } else
                    ImageLoadCouplingUtil.getInstance()
                        .loadRoundImage(R.mipmap.default_picture_bg, itemView.findViewById(R.id.grid_iv))
                itemView.findViewById<TextView>(R.id.grid_sales_tv).text = context.getString(
                    R.string.sales_volume_num_str,
                    item.virtualSales,
                    item.unitName
                )
                itemView.findViewById<PriceSymbol>(R.id.grid_price_view)
                    .setValueText(item.getListPrice(userType))

                // The grid hides the proprietary tag with GONE so the layout closes the gap; the
                // list branch uses INVISIBLE instead, keeping the tag's space in the row.
                if (item.proprietary == 1) {
                    itemView.findViewById<TextView>(R.id.grid_self_tv).visibility =
                        View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.grid_self_tv).visibility =
                        View.GONE
                }

                val status = itemView.findViewById<ImageView>(R.id.grid_alone_iv)
                // Any status other than 0 shows the marker image; 0 hides it.
                status.visibility =
                    if (item.status == 0) View.GONE else View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.name_tv).text =
                    getText(item.brandName, item.goodsName)
                if (path.isNotBlank()) {
                    ImageLoadCouplingUtil.getInstance()
                        .loadRoundImage(path, itemView.findViewById(R.id.iv))
                } else
                    ImageLoadCouplingUtil.getInstance()
                        .loadRoundImage(R.mipmap.default_picture_bg, itemView.findViewById(R.id.iv))
                itemView.findViewById<TextView>(R.id.sales_tv).text = context.getString(
                    R.string.sales_volume_num_str,
                    item.virtualSales,
                    item.unitName
                )

                itemView.findViewById<TextView>(R.id.shop_name_tv).text = item.shopName

                itemView.findViewById<PriceSymbol>(R.id.price_view)
                    .setValueText(item.getListPrice(userType))


                if (item.proprietary == 1) {
                    itemView.findViewById<TextView>(R.id.self_tv).visibility =
                        View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.self_tv).visibility =
                        View.INVISIBLE
                }

                val status = itemView.findViewById<ImageView>(R.id.alone_iv)
                status.visibility =
                    if (item.status == 0) View.GONE else View.VISIBLE
                // The come-in button reports to childClickListener with the same item and
                // position, apart from the whole-row click set below.
                itemView.findViewById<TextView>(R.id.come_in_tv).setOnClickListener { v ->
                    childClickListener?.onItemClick(v, item, position)
                }
            }


            // Set again on every bind so a recycled row reports its current item and position.
            itemView.setOnClickListener {
                if (userType == 1) {
                    BecomeMemberDialog(context ).show()
                } else {
                    itemClickListener?.onItemClick(it, item, position)
                }

            }
        }
    }

    /**
     * Joins brand and goods name with one space and styles only the brand part, at 0.8 relative
     * size on a rounded main_color background with white text. For brand "Acme" and goods "Tea"
     * the text is "Acme Tea" and both spans cover indices 0 to 4, leaving the space and "Tea"
     * plain.
     */
    private fun getText(brandName: String, goodsName: String): SpannableString {
        val text = SpannableString(brandName + " " + goodsName)
        val length = brandName.length
        text.setSpan(RelativeSizeSpan(0.8F), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(
            RoundBackgroundColorSpan(
                ColorUtils.getColor(R.color.main_color),
                Color.WHITE
            ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return text
    }

}
