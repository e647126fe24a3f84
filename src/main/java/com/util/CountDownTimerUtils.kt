package com.util

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 获取验证码倒计时：60 秒内按钮不可点，显示剩余秒数，结束后恢复原文字
 */
class CountDownTimerUtils(private val textView: TextView) {
    // 按钮原来的文字（布局中的“获取验证码”）
    private val originalText: CharSequence = textView.text

    // 获取验证码的手机号
    private var phone: String? = null

    private val timer = object : CountDownTimer(60 * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Rounded up, so the first tick shows 60s and the last 1s.
            textView.text = "${(millisUntilFinished + 999) / 1000}s"
        }

        override fun onFinish() {
            reset()
        }
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }

    fun start() {
        textView.isEnabled = false
        timer.start()
    }

    /**
     * Stops the countdown and gives the button back its text and click.
     */
    fun cancel() {
        timer.cancel()
        reset()
    }

    private fun reset() {
        textView.text = originalText
        textView.isEnabled = true
    }
}
