/*
 * Shows a fixed notice in a dialog with the R.style.dialog theme. onCreate sets the layout, makes
 * sure_tv only dismiss it, then sets the window width.
 */
package com.renromex.purchase.ui.my.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.renromex.purchase.R
import com.util.ScreenUtils

/**
 * 未开通授信提示弹窗：额度和还款入口在授信签约前不可用
 */
class CreditNotSignDialog(context: Context) : Dialog(context, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_credit_not_sign_view)
        initLis()
        setStyle()
    }

    private fun initLis() {
        findViewById<TextView>(R.id.sure_tv).setOnClickListener { dismiss() }
    }

    private fun setStyle() {
        // Width is the screen width less 100, so 720 gives 620.
        val param = window!!.attributes
        param.width = ScreenUtils.getScreenWidth() - 100
        window!!.attributes = param
    }
}
