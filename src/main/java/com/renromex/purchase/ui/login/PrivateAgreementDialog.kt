/*
 * Shows a modal agreement dialog whose message has two tappable titles, each opening OaWebActivity
 * with its own URL and title string. Views are looked up in onCreate, so the two getters only work
 * after the dialog has been shown. The cancel view dismisses the dialog, while the agree view gets
 * no listener here and its action is left to the caller.
 */
package com.renromex.purchase.ui.login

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
import com.util.ScreenUtils
import com.util.constant.BundleKeys

/**
@Description 隐私协议弹窗
 */
class PrivateAgreementDialog(context: Context) : Dialog(context) {

    private lateinit var contentTv: TextView
    private lateinit var cancelTv: TextView
    private lateinit var agreeTextView: TextView

    /**
     * Each span is given this empty listener; what a tap actually does comes from the onClick
     * overrides below.
     */
    private val click = View.OnClickListener { }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_private_agreement)

        contentTv = findViewById(R.id.content_tv)
        cancelTv = findViewById(R.id.cancel_tv)
        agreeTextView = findViewById(R.id.agree_tv)

        // The span ranges 33–41 and 42–48 are fixed character offsets into this exact string, so
        // any edit to the wording must move them too, or the links will cover the wrong text.
        val content = "其次，我们非常注重您的个人信息和隐私保护，并依据最新法律要求更新了《用户注册协议》和《隐私政策》，特向您推送此消息。"
        val str = SpannableString(content)
        // 《用户注册协议》
        str.setSpan(
            object : SpanClickable(click, ColorUtils.getColor(R.color.text_blue)) {
                override fun onClick(widget: View) {
                    context.startActivity(
                        Intent(context, OaWebActivity::class.java)
                            .putExtra(BundleKeys.WEB_URL, "https://test.purchase.example/#/userForget")
                            .putExtra(BundleKeys.WEB_TITLE, context.getString(R.string.register_protocol))
                    )
                }
            },
            33,
            41,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 《隐私政策》
        str.setSpan(
            object : SpanClickable(click, ColorUtils.getColor(R.color.text_blue)) {
                override fun onClick(widget: View) {
                    context.startActivity(
                        Intent(context, OaWebActivity::class.java)
                            .putExtra(BundleKeys.WEB_URL, "https://www.purchase.example/view/conceal.html")
                            .putExtra(BundleKeys.WEB_TITLE, context.getString(R.string.private_protocol))
                    )
                }
            },
            42,
            48,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        contentTv.text = str
        // Without LinkMovementMethod the TextView does not pass touches to the clickable spans,
        // and the links would not respond.
        contentTv.movementMethod = LinkMovementMethod.getInstance()

        // A caller that sets its own listener through getCancelTv replaces this dismiss behaviour.
        cancelTv.setOnClickListener {
            dismiss()
        }

        setCanceledOnTouchOutside(false)
        // The window exists once the dialog is being created; the width is the screen width minus
        // 120 pixels, e.g. 1080 becomes 960.
        val window = window!!
        val layoutParams = window.attributes
        layoutParams.width = ScreenUtils.getScreenWidth() - 120
        window.attributes = layoutParams
    }

    /**
     * Relies on the lateinit field, so calling it before onCreate throws.
     */
    fun getCancelTv(): View {
        return cancelTv
    }

    fun getAgreeTv(): View {
        return agreeTextView
    }
}
