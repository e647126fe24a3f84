// Stand-in for the RongCloud IM kit, which no registry here serves: a plain conversation screen
// showing the conversation type and target id it was opened with. Opening it puts the
// conversation into the stand-in's conversation list.
package io.rong.imkit.conversation;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String typeName = getIntent().getStringExtra(RouteUtils.CONVERSATION_TYPE);
        String targetId = getIntent().getStringExtra(RouteUtils.TARGET_ID);
        if (typeName != null) {
            RongIMClient.getInstance().addConversation(Conversation.ConversationType.valueOf(typeName), targetId);
        }

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView targetTv = new TextView(this);
        targetTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        targetTv.setText(targetId);
        root.addView(targetTv);

        TextView typeTv = new TextView(this);
        typeTv.setText(typeName);
        root.addView(typeTv);

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
