/*
 * Shows one order as a card: an order-number header over a row per goods item, each with its name
 * and a rounded thumbnail. setOrder fills the header and rebuilds the goods rows. setInvoice does
 * the same from the invoice's first order, then adds the creation time and switches the card to
 * its issued state by hiding the not-invoiced label and showing the check icon. The action label's
 * click handler is supplied by setApplyClickListener.
 */
package com.renromex.purchase.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.renromex.database.bean.Goods
import com.renromex.database.bean.Invoice
import com.renromex.database.bean.Order
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.util.glide.ImageLoadCouplingUtil

class InvoiceOderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Inflating with this as root attaches the layout's children here and returns this view
     * itself, so lookups through it search those children.
     */
    private lateinit var view: View

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_invoice_order, this)
    }

    fun setOrder(order: Order) {
        view.findViewById<TextView>(R.id.name_tv).text =
            context.getString(R.string.order_no) + ":" + order.orderCode
        addGoodsView(order.getGoodsList())
    }


    fun setInvoice(invoice: Invoice) {
        // Needs at least one entry in orderInfos, and only the first order is shown.
        setOrder(invoice.orderInfos[0])
        view.findViewById<TextView>(R.id.time_tv).text =
            context.getString(R.string.invoice_time) + ":" + invoice.createdTime
        view.findViewById<TextView>(R.id.apply_tv).text = context.getString(R.string.look_invoice)
        view.findViewById<TextView>(R.id.invoice_not_tv).visibility = View.GONE
        view.findViewById<ImageView>(R.id.ok_iv).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.time_tv).visibility = View.VISIBLE
    }

    private fun addGoodsView(goodsList: List<Goods>) {
        // Clearing first keeps repeated setOrder calls from stacking rows.
        view.findViewById<LinearLayout>(R.id.goods_lay).removeAllViews()
        for (goods in goodsList) {
            @SuppressLint("InflateParams") val itemView = LayoutInflater.from(context).inflate(
                R.layout.view_invoice_order_goods,
                null
            )
            // A blank iconPath yields an empty address and so the default picture. Otherwise
            // iconPath is read as a JSON array of ServerImg and the first element's address is
            // used.
            val icons = if (goods.iconPath.isBlank()) "" else JSON.parseArray(
                goods.iconPath,
                ServerImg::class.java
            )[0].pictureAddress
            itemView.findViewById<TextView>(R.id.goods_name_tv).text = goods.goodsName
            if (icons.isNotBlank()) {
                ImageLoadCouplingUtil.getInstance()
                    .loadRoundImage(icons, itemView.findViewById<ImageView>(R.id.iv))
            } else {
                ImageLoadCouplingUtil.getInstance().loadRoundImage(
                    R.mipmap.default_picture_bg,
                    itemView.findViewById<ImageView>(R.id.iv)
                )
            }
            view.findViewById<LinearLayout>(R.id.goods_lay).addView(itemView)
        }
    }

    fun setApplyClickListener(listener: OnClickListener) {
        view.findViewById<TextView>(R.id.apply_tv).setOnClickListener(listener)
    }

    interface OnItemListener {
        fun itemListener(type: Int, order: Order?, invoice: Invoice?)
    }
}
