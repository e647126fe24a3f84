// Stand-in for the RongCloud IM kit, which no registry here serves: a message as handed to the
// send callbacks.
package io.rong.imlib.model;

public class Message {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageContent content;

    public Message(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }
}
