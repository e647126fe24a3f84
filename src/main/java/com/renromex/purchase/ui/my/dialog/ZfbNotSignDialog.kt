/*
 * Shows a tip whose embedded link opens a help page in OaWebActivity, plus buttons that either
 * close the dialog or close it and place a phone call.
 */
package com.renromex.purchase.ui.my.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.common.SpanClickable
import com.renromex.purchase.R
import com.renromex.purchase.ui.OaWebActivity
import com.util.ColorUtils
import com.util.PhoneUtils
import com.util.ScreenUtils

class ZfbNotSignDialog(context: Context) : Dialog(context, R.style.dialog) {

    private val click = View.OnClickListener { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_zfb_not_sign_view)

        // setSpan covers indices 32 up to but not including 36, so the tip string must be at least
        // 36 characters long or this call throws.
        val ss = SpannableString(context.getString(R.string.zfb_not_sign_tip))
        // Characters 32..36 of the tip open the signing help page
        ss.setSpan(object : SpanClickable(click, ColorUtils.getColor(R.color.text_blue)) {
            override fun onClick(widget: View) {
                // Starts a new activity from the dialog's context, passing the page address and a
                // localized title as string extras.
                context.startActivity(Intent(context, OaWebActivity::class.java)
                    .putExtra("toto8_web_url", "https://www.shop.example/view/binding.html")
                    .putExtra("toto8_web_title", context.getString(R.string.zfb_sign_help))
                )
            }
        }, 32, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.text_tv).text = ss
        // Without LinkMovementMethod the TextView would not route taps to the clickable span.
        findViewById<TextView>(R.id.text_tv).movementMethod = LinkMovementMethod.getInstance()
        initLis()
        setStyle()
    }

    private fun initLis() {
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener { dismiss() }
        // Closes the dialog before dialing through PhoneUtils.
        findViewById<TextView>(R.id.sure_tv).setOnClickListener { dismiss(); PhoneUtils.dial("0000-00000000") }
    }

    private fun setStyle() {
        val param = window!!.attributes
        param.width = ScreenUtils.getScreenWidth() - 100
        window!!.attributes = param
    }


}
