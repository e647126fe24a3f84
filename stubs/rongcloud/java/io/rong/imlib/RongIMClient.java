// Stand-in for the RongCloud IM kit, which no registry here serves: the client keeps everything in
// memory (connection status, the signed-in user id, the conversations opened or written to) and
// answers its callbacks from there. No network and no native library.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.cs.CustomServiceConfig;
import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static TypingStatusListener typingStatusListener;

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String userId;
    // newest first
    private final List<Conversation> conversations = new ArrayList<>();
    private CustomServiceManager.OnHumanEvaluateListener humanEvaluateListener;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * An empty token is refused. Any other token is accepted and, as the stand-in has no server to
     * resolve it, also serves as the user id.
     */
    public void connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
            if (callback != null) {
                callback.onError(ConnectionErrorCode.INVALID_TOKEN);
            }
            return;
        }
        userId = token;
        status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (callback != null) {
            callback.onSuccess(userId);
        }
    }

    public void disconnect() {
        status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    }

    public void logout() {
        status = ConnectionStatusListener.ConnectionStatus.SIGN_OUT;
        userId = null;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    public void setCustomServiceHumanEvaluateListener(CustomServiceManager.OnHumanEvaluateListener listener) {
        humanEvaluateListener = listener;
    }

    /**
     * There is no customer service behind the stand-in, so the evaluation goes nowhere; a given
     * callback hears that it was taken.
     */
    public void evaluateCustomService(String targetId, int stars, CustomServiceConfig.CSEvaSolveStatus resolveStatus,
                                      String lables, String suggestion, String dialogId, OperationCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * A held conversation goes to the front of the list, a new one is added there.
     */
    public Conversation addConversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = findConversation(type, targetId);
        if (conversation != null) {
            conversations.remove(conversation);
        } else {
            conversation = new Conversation(type, targetId);
        }
        conversations.add(0, conversation);
        return conversation;
    }

    public List<Conversation> getConversationList() {
        return new ArrayList<>(conversations);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation conversation = findConversation(type, targetId);
        if (conversation != null) {
            callback.onSuccess(conversation);
        } else {
            callback.onError(ErrorCode.NOT_FOUND);
        }
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = findConversation(type, targetId);
        return conversation != null && conversations.remove(conversation);
    }

    /**
     * Sending needs a connection; a sent message puts its conversation at the front of the list.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        Message message = new Message(type, targetId, content);
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            if (callback != null) {
                callback.onError(message, ErrorCode.NOT_CONNECTED);
            }
            return;
        }
        addConversation(type, targetId);
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
    }

    private Conversation findConversation(Conversation.ConversationType type, String targetId) {
        for (Conversation conversation : conversations) {
            if (conversation.getConversationType() == type
                    && (targetId == null ? conversation.getTargetId() == null : targetId.equals(conversation.getTargetId()))) {
                return conversation;
            }
        }
        return null;
    }

    public enum ErrorCode {
        NOT_CONNECTED, NOT_FOUND
    }

    public enum ConnectionErrorCode {
        INVALID_TOKEN
    }

    public enum DatabaseOpenStatus {
    }

    public interface TypingStatusListener {
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            UNCONNECTED, CONNECTED, SIGN_OUT
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);
    }
}
