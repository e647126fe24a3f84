// Stand-in for the RongCloud IM kit, which no registry here serves: where the app's settings for
// the kit are kept.
package io.rong.imkit.config;

public class RongConfigCenter {

    private static final ConversationListConfig CONVERSATION_LIST_CONFIG = new ConversationListConfig();
    private static final FeatureConfig FEATURE_CONFIG = new FeatureConfig();

    private RongConfigCenter() {
    }

    public static ConversationListConfig conversationListConfig() {
        return CONVERSATION_LIST_CONFIG;
    }

    public static FeatureConfig featureConfig() {
        return FEATURE_CONFIG;
    }
}
