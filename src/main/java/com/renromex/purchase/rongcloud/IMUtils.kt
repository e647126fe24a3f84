package com.renromex.purchase.rongcloud

import com.util.LogUtils
import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

object IMUtils {
    fun isConnected():Boolean{
        // Any status other than CONNECTED counts as not connected.
        return RongIM.getInstance().currentConnectionStatus === RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
    }

    fun sendCommand(avDeviceNum: String?, command: String?, extra:String? = "") {
        // When not connected the command is dropped, with no retry and no error.
        if (isConnected()) {
            // The command string becomes the text body and extra rides in the message's extra
            // field; the send result is only logged.
            val message: TextMessage = TextMessage.obtain(command)
            message.extra = extra
            RongIMClient.getInstance().sendMessage(
                Conversation.ConversationType.PRIVATE,
                avDeviceNum,
                message,
                null,
                null,
                object : IRongCallback.ISendMessageCallback {
                    override fun onAttached(message: Message) {
                    }

                    override fun onSuccess(message: Message) {
                        LogUtils.e("$command 指令发送成功")
                    }

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        LogUtils.e("$command 指令发送失败：${errorCode}")
                    }
                })
        }
    }
}
