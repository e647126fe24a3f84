// Stand-in for the RongCloud IM kit, which no registry here serves: the data processor and click
// listener the conversation list uses.
package io.rong.imkit.config;

import io.rong.imlib.model.Conversation;

public class ConversationListConfig {

    private DataProcessor<Conversation> dataProcessor;
    private ConversationListBehaviorListener behaviorListener;

    public DataProcessor<Conversation> getDataProcessor() {
        return dataProcessor;
    }

    public void setDataProcessor(DataProcessor<Conversation> dataProcessor) {
        this.dataProcessor = dataProcessor;
    }

    public ConversationListBehaviorListener getBehaviorListener() {
        return behaviorListener;
    }

    public void setBehaviorListener(ConversationListBehaviorListener behaviorListener) {
        this.behaviorListener = behaviorListener;
    }
}
