// Stand-in for the RongCloud IM kit, which no registry here serves: init keeps the application and
// app key it is given and never throws; the other calls go to the in-memory RongIMClient.
package io.rong.imkit;

import android.app.Application;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class IMCenter {

    private static final IMCenter INSTANCE = new IMCenter();

    private Application application;
    private String appKey;
    private boolean enablePush;

    private IMCenter() {
    }

    public static void init(Application application, String appKey, boolean enablePush) {
        INSTANCE.application = application;
        INSTANCE.appKey = appKey;
        INSTANCE.enablePush = enablePush;
    }

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in keeps no message history, so there is nothing to clean and the callback hears
     * success.
     */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
                                     boolean cleanRemote, RongIMClient.OperationCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Answers true when the conversation was held and is now gone, false when it was not held.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = RongIMClient.getInstance().removeConversation(type, targetId);
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
