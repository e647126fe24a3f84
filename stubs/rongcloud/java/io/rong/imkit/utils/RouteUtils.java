// Stand-in for the RongCloud IM kit, which no registry here serves: keeps the activities the app
// registers and opens the stand-in's conversation screen.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imlib.model.Conversation;

public class RouteUtils {

    public static final String CONVERSATION_TYPE = "ConversationType";
    public static final String TARGET_ID = "targetId";

    private static final Map<RongActivityType, Class<? extends Activity>> ACTIVITIES = new HashMap<>();

    private RouteUtils() {
    }

    public enum RongActivityType {
        ConversationListActivity
    }

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activityClass) {
        ACTIVITIES.put(type, activityClass);
    }

    /**
     * Always starts RongConversationActivity and ignores what registerActivity stored, unlike
     * RongCloud, which starts a registered conversation activity.
     */
    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        Intent intent = new Intent(context, RongConversationActivity.class);
        intent.putExtra(CONVERSATION_TYPE, type.name());
        intent.putExtra(TARGET_ID, targetId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
