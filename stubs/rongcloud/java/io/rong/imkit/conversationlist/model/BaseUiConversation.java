// Stand-in for the RongCloud IM kit, which no registry here serves: one row of the conversation
// list. A gathered row stands for all conversations of its type and holds the newest of them.
package io.rong.imkit.conversationlist.model;

import io.rong.imlib.model.Conversation;

public class BaseUiConversation {

    private final Conversation conversation;
    private final boolean gathered;
    private final int count;

    public BaseUiConversation(Conversation conversation, boolean gathered, int count) {
        this.conversation = conversation;
        this.gathered = gathered;
        this.count = count;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public boolean isGathered() {
        return gathered;
    }

    public int getCount() {
        return count;
    }
}
