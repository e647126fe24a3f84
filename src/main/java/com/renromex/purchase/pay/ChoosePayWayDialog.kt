/*
 * Shows a full-width bottom sheet with three payment choices and reports the tapped one to a
 * listener set by the caller. onCreate inflates the layout, wires the click handlers, then resizes
 * the window. Each handler first dismisses the dialog, then passes both the PayWay constant and
 * its localized label, so the caller can store the value and show the text without a second
 * lookup.
 */
package com.renromex.purchase.pay

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.renromex.purchase.R
import com.util.ScreenUtils

class ChoosePayWayDialog(context: Context) : Dialog(context, R.style.DialogBottom) {

    /**
     * Optional; when it is null, a tap still dismisses the dialog but nothing is reported.
     */
    var itemClickListener: DialogItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_way_view)
        initLis()
        setStyle()
    }

    private fun initLis() {
        findViewById<TextView>(R.id.wx_tv).setOnClickListener {
            dismiss()
            itemClickListener?.click(PayWay.WX_PAY, context.getString(R.string.wx_pay))
        }
        findViewById<TextView>(R.id.zfb_tv).setOnClickListener {
            dismiss()
            itemClickListener?.click(PayWay.ALIPAY, context.getString(R.string.zfb_pay))
        }
        findViewById<TextView>(R.id.credit_tv).setOnClickListener {
            dismiss()
            itemClickListener?.click(PayWay.CREDIT_PAY, context.getString(R.string.credit_pay))
        }
    }

    private fun setStyle() {
        // Width becomes the full screen width and gravity pins the sheet to the bottom edge;
        // reassigning attributes is what applies the changed width to the window.
        window!!.apply {
            val params: WindowManager.LayoutParams = attributes
            params.width = ScreenUtils.getScreenWidth()
            attributes = params
            setGravity(Gravity.BOTTOM)
        }
    }

    interface DialogItemClickListener {
        fun click(way: PayWay, wayText: String)
    }
}
