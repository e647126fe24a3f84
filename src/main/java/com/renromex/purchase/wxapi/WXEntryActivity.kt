/*
 * Receives the callbacks the WeChat SDK sends back. onCreate builds the IWXAPI and hands it the
 * launching intent, and handleIntent dispatches to onReq or onResp on this activity. onResp closes
 * the activity for a failed auth, a mini program return and any other response type, but a
 * successful auth leaves it open.
 */
package com.renromex.purchase.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appId = "YOUR_WX_APP_ID"
        api = WXAPIFactory.createWXAPI(this, appId, false)
        // An exception from handleIntent is only printed, and the activity stays open.
        try {
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent keeps getIntent in step with the one just handled. api is already
        // set because onCreate runs first.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        // Every branch is empty, so a request neither acts nor finishes the activity.
        when (req.type) {
            ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX -> {
            }
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {
            }
            else -> {
            }
        }
    }

    override fun onResp(resp: BaseResp) {
        when (resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                    finish()
                    return
                }
            }
            ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                val launchMiniProgramResp = resp as WXLaunchMiniProgram.Resp
                val extraData = launchMiniProgramResp.extMsg
                finish()
            }
            else -> finish()
        }
    }
}
