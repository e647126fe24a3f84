// Stand-in for the RongCloud IM kit, which no registry here serves: decides which conversations the
// conversation list shows and which types it folds into one row.
package io.rong.imkit.config;

import java.util.List;

import io.rong.imlib.model.Conversation;

public interface DataProcessor<T> {

    Conversation.ConversationType[] supportedTypes();

    boolean isGathered(Conversation.ConversationType type);

    List<T> filtered(List<T> data);
}
