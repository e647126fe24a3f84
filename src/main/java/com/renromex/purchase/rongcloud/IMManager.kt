package com.renromex.purchase.rongcloud

import android.app.Application
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.data.RequestConst
import com.renromex.database.bean.User
import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.config.ConversationListBehaviorListener
import io.rong.imkit.config.DataProcessor
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.userinfo.model.GroupUserInfo
import io.rong.imlib.RongIMClient
import io.rong.imlib.cs.CustomServiceConfig
import io.rong.imlib.cs.CustomServiceManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.UserInfo

class IMManager private constructor() {

    private val TAG = IMManager::class.java.simpleName

    var context: Context? = null
        private set

    companion object {
        @Volatile
        private var instance: IMManager? = null

        fun getInstance(): IMManager? {
            if (instance == null) {
                synchronized(IMManager::class.java) {
                    if (instance == null) {
                        instance = IMManager()
                    }
                }
            }
            return instance
        }
    }

    fun init(application: Application) {
        // Stores the application context, which lives as long as the process.
        context = application.applicationContext
        initRongIM(application)
        initIMConfig()
    }
    /**
     * 评价客服
     *
     * @param targetId      被评价的客服 ID.
     * @param stars         星级
     * @param resolveStatus 是否解决
     * @param suggestion    总体评价
     */
    fun evaluateCustomService(
        targetId: String?,
        stars: Int,
        resolveStatus: CustomServiceConfig.CSEvaSolveStatus?,
        lables: String?,
        suggestion: String?,
        dialogId: String?
    ) {
        // The callback is null, so the outcome of the evaluation is never reported back.
        RongIMClient.getInstance().evaluateCustomService(
            targetId,
            stars,
            resolveStatus,
            lables,
            suggestion,
            dialogId,
            null
        )
    }

    /**
     * 设置人工评价监听器
     */
    fun setCustomServiceHumanEvaluateListener(listener: CustomServiceManager.OnHumanEvaluateListener?) {
        RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(listener)
    }

    /**
     * 设置输入状态监听器
     */
    fun setTypingStatusListener(listener: RongIMClient.TypingStatusListener?) {
        RongIMClient.setTypingStatusListener(listener)
    }

    private fun initConversationList() {
        val type =
            arrayOf(
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.PUBLIC_SERVICE //设置需要显示的会话类型
            )
        // Only the listed types appear in the conversation list.
        RongConfigCenter.conversationListConfig().setDataProcessor(object :
            DataProcessor<Conversation> {
            override fun supportedTypes(): Array<Conversation.ConversationType> {
                return type
            }

            // All SYSTEM conversations are folded into one gathered entry; every other type shows
            // one row per conversation.
            override fun isGathered(type: Conversation.ConversationType): Boolean {
                return type == Conversation.ConversationType.SYSTEM
            }

            // Returns the list unchanged, so nothing is filtered out.
            override fun filtered(data: MutableList<Conversation>): MutableList<Conversation> {
                return data
            }
        })
        RongConfigCenter.conversationListConfig()
            .setBehaviorListener(object : ConversationListBehaviorListener {
                override fun onConversationPortraitClick(
                    context: Context,
                    conversationType: Conversation.ConversationType,
                    targetId: String
                ): Boolean {
                    // Returning true consumes the click for the group-apply entry so the kit does
                    // no default handling; every other portrait click falls through.
                    if (targetId == "__group_apply__") {
                        return true
                    }
                    return false
                }

                // The remaining handlers return false, leaving the kit's default behaviour in
                // place.
                override fun onConversationPortraitLongClick(
                    context: Context,
                    conversationType: Conversation.ConversationType,
                    targetId: String
                ): Boolean {
                    return false
                }

                override fun onConversationLongClick(
                    context: Context,
                    view: View,
                    conversation: BaseUiConversation
                ): Boolean {
                    return false
                }

                override fun onConversationClick(
                    context: Context,
                    view: View,
                    conversation: BaseUiConversation
                ): Boolean {
                    return false
                }
            })
    }

    fun updateUserInfoCache(userId: String?, userName: String, portraitUri: Uri, alias: String?) {
        val userInfo: UserInfo = RongUserInfoManager.getInstance().getUserInfo(userId)
        // Refreshes only when name, portrait or alias changed; a missing cached portrait forces a
        // refresh, and TextUtils.equals treats two null aliases as equal.
        if (userInfo.name != userName
            || userInfo.portraitUri == null
            || userInfo.portraitUri != portraitUri || !TextUtils.equals(
                userInfo.alias,
                alias
            )
        ) {
            val info = UserInfo(userId, userName, portraitUri)
            info.alias = alias
            RongUserInfoManager.getInstance().refreshUserInfoCache(info)
        }
    }

    fun updateGroupInfoCache(groupId: String?, groupName: String, portraitUri: Uri) {
        val groupInfo: Group = RongUserInfoManager.getInstance().getGroupInfo(groupId)
        // Same rule as the user cache, without an alias.
        if (groupInfo.name != groupName
            || groupInfo.portraitUri == null
            || groupInfo.portraitUri != portraitUri
        ) {
            val group = Group(groupId, groupName, portraitUri)
            RongUserInfoManager.getInstance().refreshGroupInfoCache(group)
        }
    }

    fun updateGroupMemberInfoCache(groupId: String?, userId: String?, nickName: String) {
        val groupUserInfo: GroupUserInfo =
            RongUserInfoManager.getInstance().getGroupUserInfo(groupId, userId)
        // Only a changed nickname triggers a refresh.
        if (groupUserInfo.nickname != nickName) {
            val info = GroupUserInfo(groupId, userId, nickName)
            RongUserInfoManager.getInstance().refreshGroupUserInfoCache(info)
        }
    }

    fun clearConversationAndMessage(
        targetId: String?,
        conversationType: Conversation.ConversationType?
    ) {
        // Steps run in order: look up the conversation, clear its history, then remove it. A
        // failure at any step ends the chain silently and later steps do not run.
        RongIMClient.getInstance().getConversation(conversationType, targetId,
            object : RongIMClient.ResultCallback<Conversation>() {
                override fun onSuccess(conversation: Conversation) {
                    IMCenter.getInstance()
                        .cleanHistoryMessages(
                            conversationType,
                            targetId,
                            0,
                            false,
                            object : RongIMClient.OperationCallback() {
                                override fun onSuccess() {
                                    IMCenter.getInstance()
                                        .removeConversation(
                                            conversationType,
                                            targetId,
                                            object : RongIMClient.ResultCallback<Boolean>() {
                                                override fun onSuccess(removed: Boolean) {
                                                }

                                                override fun onError(errorCode: RongIMClient.ErrorCode) {
                                                }
                                            })
                                }

                                override fun onError(errorCode: RongIMClient.ErrorCode) {
                                }
                            })
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                }
            })
    }

    private fun initIMConfig() {
        val type = arrayOf(
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP,
            Conversation.ConversationType.ENCRYPTED
        )
        // Read receipts are turned on only for private, group and encrypted conversations.
        RongConfigCenter.featureConfig().enableReadReceipt(*type)
        initConversationList()
        RongConfigCenter.featureConfig().enableDestruct(true)
    }

    private fun initRongIM(application: Application) {
        IMCenter.init(
            application,
            if (RequestConst.HOST == "https://api.shop.example/") {
                "YOUR_RONGCLOUD_APP_KEY_PROD"
            } else {
                "YOUR_RONGCLOUD_APP_KEY_TEST"
            },
            true
        )
    }

    fun connect(token: String, user: User? = null) {
        // Only the CONNECTED status skips the call; any other status, including one still
        // connecting, calls connect again.
        if (!IMUtils.isConnected()) {
            RongIM.connect(token, object : RongIMClient.ConnectCallback() {
                override fun onSuccess(userid: String) {
                    Log.e("cdq", "连接成功")
                }

                override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {
                    Log.e("cdq", "连接出错:" + errorCode)
                }

                override fun onDatabaseOpened(databaseOpenStatus: RongIMClient.DatabaseOpenStatus?) {

                }
            })
        }
    }

    fun logout() {
        IMCenter.getInstance().logout()
    }

    fun getConnectStatus(): RongIMClient.ConnectionStatusListener.ConnectionStatus {
        return RongIMClient.getInstance().currentConnectionStatus
    }

}
