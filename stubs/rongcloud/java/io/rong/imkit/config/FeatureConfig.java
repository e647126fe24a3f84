// Stand-in for the RongCloud IM kit, which no registry here serves: the feature switches the app
// sets. The stand-in has no messages to receipt or destroy, so it only keeps them.
package io.rong.imkit.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.rong.imlib.model.Conversation;

public class FeatureConfig {

    private final Set<Conversation.ConversationType> readReceiptTypes = new HashSet<>();
    private boolean destruct;

    public void enableReadReceipt(Conversation.ConversationType... types) {
        readReceiptTypes.clear();
        readReceiptTypes.addAll(Arrays.asList(types));
    }

    public void enableDestruct(boolean destruct) {
        this.destruct = destruct;
    }
}
