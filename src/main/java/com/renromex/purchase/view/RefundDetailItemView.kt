/*
 * Shows one after-sales record from a RefundDetail. setRefundDetail first rebuilds the goods rows
 * from the order's goods list, then fills in the cause, amount, quantity, time and order code. An
 * applicationType of 1 takes the exchange branch, which derives quantity and amount from
 * exchangeGoods. Any other value takes the refund branch, which uses totalAmount and sums
 * quantities from the goods rows. The call and contact listeners are attached separately through
 * their setters.
 */
package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renromex.database.bean.Goods
import com.renromex.database.bean.RefundDetail
import com.renromex.purchase.R
import java.math.BigDecimal
import java.math.RoundingMode

class RefundDetailItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var view: View
    private val goodsViews: MutableList<OrderGoodsItemView> = mutableListOf()
    private var orderAmount = BigDecimal("0")

    init {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    }

    private fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_refund_detail_item, this)
    }

    fun setRefundDetail(detail: RefundDetail) {
        // Must run first, because the refund branch sums num from the goodsViews built here.
        setOrder(detail.orderInfoDetailVo.getGoodsList())

        var num = 0
        if (detail.applicationType == 1) {
            //换货申请
            var price = BigDecimal("0")
            view.findViewById<TextView>(R.id.cause_tip).text =
                context.getString(R.string.refund_change_cause)
            view.findViewById<TextView>(R.id.cause_tv).text = detail.exchangeReason
            // A null exchangeGoods skips the loop, so num stays 0 and the amount shows "0.00".
            detail.exchangeGoods?.forEach {
                num += it.purchaseQuantity
                // Each BigDecimal is built from the string form of the number. Example: skuPrice
                // 2.5 and quantity 3 add 7.5, which setScale turns into "7.50". PriceSymbol may
                // then split this into "7." and "50".
                price = price.add(
                    BigDecimal(it.skuPrice.toString()).multiply(
                        BigDecimal(it.purchaseQuantity.toString())
                    )
                )
            }
            view.findViewById<PriceSymbol>(R.id.amount_view).setValueText(price.setScale(2, RoundingMode.HALF_UP).toPlainString())
        } else {
            //退款申请
            view.findViewById<TextView>(R.id.cause_tv).text = detail.refundReason
            // totalAmount is shown exactly as given, without rounding or scaling.
            view.findViewById<PriceSymbol>(R.id.amount_view).setValueText(detail.totalAmount)
            goodsViews.forEach {
                // Quantities come from each row's getTotalNum rather than from the order data.
                num += it.getTotalNum()
            }
        }

        view.findViewById<TextView>(R.id.num_tv).text = num.toString()
        view.findViewById<TextView>(R.id.time_tv).text = detail.afterSalesApplication
        view.findViewById<TextView>(R.id.no_tv).text = detail.orderCode
    }

    private fun setOrder(goodsList: List<Goods>) {
        val nameTv = view.findViewById<TextView>(R.id.name_tv)
        nameTv.text = goodsList[0].shopName

        addGoodsItemView(goodsList)
        // orderAmount is rebuilt here from the rows' totals. setRefundDetail does not use it, and
        // it is readable only through getOrderAmount.
        orderAmount = BigDecimal("0")
        goodsViews.forEach {
            orderAmount = orderAmount.add(it.getTotal())
        }
    }

    private fun addGoodsItemView(goodsList: List<Goods>) {
        view.findViewById<LinearLayout>(R.id.goods_lay).removeAllViews()
        goodsViews.clear()

        goodsList.forEach {
            val goodsView = OrderGoodsItemView(context)
            goodsView.showPackView(it.unitList.size > 1)
            goodsView.setGoods(it)
            view.findViewById<LinearLayout>(R.id.goods_lay).addView(goodsView)
            goodsViews.add(goodsView)
        }
    }

    fun getOrderAmount(): BigDecimal {
        return orderAmount
    }

    fun setCallClickListener(listener: OnClickListener) {
        // Each listener setter looks up its button on every call; calling it again replaces the
        // earlier listener.
        view.findViewById<TextView>(R.id.call_tv).setOnClickListener(listener)
    }

    fun setContactClickListener(listener: OnClickListener) {
        view.findViewById<TextView>(R.id.contact_seller_tv).setOnClickListener(listener)
    }

}
