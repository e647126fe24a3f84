/*
 * Result screen whose confirm button posts a Message on the default EventBus, which closes any
 * subscribed ZFBAuthActivity, and then finishes itself.
 */
package com.renromex.purchase

import android.os.Bundle

import com.common.BaseActivity
import com.renromex.purchase.event.Message

import kotlinx.android.synthetic.main.activity_pay_result.*

import org.greenrobot.eventbus.EventBus

class ZFBAuthResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        sure_btn.setOnClickListener {
            EventBus.getDefault().post(Message())
            finish()

        }
    }

}
