/*
 * Bottom-sheet checkout dialog that shows an amount, lets the user pick a payment method and hands
 * both to a PayClickListener when the pay button is tapped. The amount can be set before or after
 * show, because it is kept in a field and copied into the price view in onCreate. The method
 * defaults to ALIPAY in onCreate. It changes either through ChoosePayWayDialog, whose callback
 * updates the field and the label, or through setPayWay, which also locks the method row.
 */
package com.renromex.purchase.pay

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.renromex.purchase.R
import com.renromex.purchase.view.PriceSymbol
import com.util.ScreenUtils

class PayDialog(context: Context) : Dialog(context, R.style.DialogBottom) {
    /**
     * Empty until setPayAmount is called; a tap on pay before that reports an empty string.
     */
    private var amount = ""
    private lateinit var payWay: PayWay
    var payClickListener: PayClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_view)
        findViewById<PriceSymbol>(R.id.price_view).setValueText(amount)
        // onCreate overwrites any way stored earlier, so a value set before the first show does
        // not survive.
        payWay = PayWay.ALIPAY
        initLis()
        setStyle()
    }

    private fun initLis() {
        findViewById<ImageView>(R.id.close_iv).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.pay_way_tv).setOnClickListener {
            showPayWayDialog()
        }
        findViewById<TextView>(R.id.pay_tv).setOnClickListener {
            // The dialog stays open here; the listener decides what happens next.
            payClickListener?.pay(payWay, amount)
        }
    }

    private fun setStyle() {
        window!!.apply {
            val params: WindowManager.LayoutParams = attributes
            params.width = ScreenUtils.getScreenWidth()
            attributes = params
            setGravity(Gravity.BOTTOM)
        }
    }

    fun setPayAmount(amount: String) {
        this.amount = amount
        // Before show the content view is not set yet; onCreate then shows the stored amount.
        findViewById<PriceSymbol?>(R.id.price_view)?.setValueText(amount)
    }

    fun setPayWay(way: PayWay) {
        this.payWay = way
        when (way) {
            PayWay.WX_PAY -> {
                findViewById<TextView>(R.id.pay_way_tv).text = context.getString(R.string.wx_pay)
            }
            PayWay.ALIPAY -> {
                findViewById<TextView>(R.id.pay_way_tv).text = context.getString(R.string.zfb_pay)
            }
            PayWay.CREDIT_PAY -> {
                findViewById<TextView>(R.id.pay_way_tv).text = context.getString(R.string.credit_pay)
            }
        }
        // A disabled view does not perform its click, so the user can no longer open the chooser
        // and switch away from the way the caller fixed.
        findViewById<TextView>(R.id.pay_way_tv).isEnabled = false
    }

    private fun showPayWayDialog() {
        val dialog = ChoosePayWayDialog(context)
        dialog.itemClickListener = object : ChoosePayWayDialog.DialogItemClickListener {
            override fun click(way: PayWay, wayText: String) {
                // Updates the field and the label together, so pay reports the same way the user
                // sees.
                this@PayDialog.payWay = way
                findViewById<TextView>(R.id.pay_way_tv).text = wayText
            }
        }
        dialog.show()
    }

    interface PayClickListener {
        fun pay(way: PayWay, amount: String)
    }
}
