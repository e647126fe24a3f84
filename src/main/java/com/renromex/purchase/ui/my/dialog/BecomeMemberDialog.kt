/*
 * Shows a fixed notice in a dialog with the R.style.dialog theme. onCreate sets the layout, makes
 * sure_tv only close it, then widens the window.
 */
package com.renromex.purchase.ui.my.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.renromex.purchase.R
import com.util.ScreenUtils

/**
 * 成为会员提示弹窗：非会员（userType == 1）不能查看商品详情
 */
class BecomeMemberDialog(context: Context) : Dialog(context, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_become_member_view)
        initLis()
        setStyle()
    }

    private fun initLis() {
        findViewById<TextView>(R.id.sure_tv).setOnClickListener { dismiss() }
    }

    private fun setStyle() {
        // Width is the screen width less 100, so 1080 gives 980.
        val param = window!!.attributes
        param.width = ScreenUtils.getScreenWidth() - 100
        window!!.attributes = param
    }
}
