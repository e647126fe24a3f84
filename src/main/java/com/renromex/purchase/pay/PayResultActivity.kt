/*
 * Shows the outcome of a payment passed in through the status intent extra and posts it on the
 * default EventBus. Only a status of exactly "9000" counts as success; a missing extra or any
 * other value counts as failure. The confirm button closes the screen.
 */
package com.renromex.purchase.pay

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.common.BaseActivity
import com.renromex.purchase.R
import org.greenrobot.eventbus.EventBus

class PayResultActivity : BaseActivity() {

    private lateinit var mPayResultMsg: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        mPayResultMsg = findViewById(R.id.pay_result_msg)
        // TextUtils.equals accepts null, so a missing extra goes to the failure branch.
        if (TextUtils.equals(intent.getStringExtra("status"), "9000")) {
            findViewById<TextView>(R.id.pay_result_msg).setText(R.string.pay_succeed)
            EventBus.getDefault().post(PayResultEvent(PayResultEvent.SUCCESS))
        } else {
            findViewById<TextView>(R.id.pay_result_msg).setText(R.string.pay_error)
            EventBus.getDefault().post(PayResultEvent(PayResultEvent.FAILURE))
        }
        findViewById<TextView>(R.id.sure_btn).setOnClickListener { finish() }
    }
}
