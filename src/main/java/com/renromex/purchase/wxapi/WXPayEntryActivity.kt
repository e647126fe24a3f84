/*
 * Shows the outcome of a WeChat payment. The SDK response arrives through handleIntent, sets the
 * result message and posts a PayResultEvent on the default EventBus so that subscribers can react.
 * The confirm button only closes the screen.
 */
package com.renromex.purchase.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.pay.PayResultEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.util.LogUtils
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before handleIntent, so pay_result_msg exists when onResp writes to
        // it.
        setContentView(R.layout.activity_pay_result)
        setTitle(getString(R.string.pay_result))
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api.handleIntent(intent, this)
        findViewById<TextView>(R.id.sure_btn).setOnClickListener { finish() }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // A later result that reaches this running activity is handled the same way, after
        // setIntent makes it current.
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        LogUtils.e(req)
    }

    override fun onResp(resp: BaseResp) {
        // Responses of any other type are ignored.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Error codes other than these three leave the message as laid out and post no event.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    findViewById<TextView>(R.id.pay_result_msg).text = getString(R.string.pay_succeed)
                    EventBus.getDefault().post(PayResultEvent(BaseResp.ErrCode.ERR_OK))
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    findViewById<TextView>(R.id.pay_result_msg).text = getString(R.string.pay_error)
                    EventBus.getDefault().post(PayResultEvent(BaseResp.ErrCode.ERR_COMM))
                }
                // Cancel shows the pay_cancel text, but the posted event carries ERR_COMM, the
                // same code as the failure branch.
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    findViewById<TextView>(R.id.pay_result_msg).text = getString(R.string.pay_cancel)
                    EventBus.getDefault().post(PayResultEvent(BaseResp.ErrCode.ERR_COMM))
                }
            }
        }
    }

}
