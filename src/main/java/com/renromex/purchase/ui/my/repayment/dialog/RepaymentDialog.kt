/*
 * Shows a repayment prompt with the amount and a formatted surplus line, and a close icon that
 * dismisses it. The caller gets the repayment button from getRepaymentBtn and attaches its own
 * action. That call only finds the button after show() has run onCreate, because the layout is set
 * there.
 */
package com.renromex.purchase.ui.my.repayment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.renromex.purchase.R
import com.util.ScreenUtils

class RepaymentDialog(context: Context, private val amount: String, private val surplus: String = "0.00")
    : Dialog(context, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_repayment_view)
        findViewById<TextView>(R.id.value_tv).text = amount
        findViewById<TextView>(R.id.surplus_tv).text =  context.getString(R.string.repayment_surplus_str,surplus)
        initLis()
        initStyle()
    }

    private fun initLis() {
        findViewById<ImageView>(R.id.close_iv).setOnClickListener { dismiss() }
    }

    fun getRepaymentBtn(): TextView {
        return findViewById(R.id.repayment_tv)
    }

    private fun initStyle() {
        val window = window!!
        val lp = window.attributes
        // The width is the screen width minus 100, so a reported width of 1080 gives 980.
        lp.width = ScreenUtils.getScreenWidth() - 100
        window.attributes = lp
    }
}
