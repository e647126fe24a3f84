// Stand-in for the RongCloud IM kit, which no registry here serves: lists the conversations the
// stand-in holds (none at first, then an empty text is shown), passed through the DataProcessor
// and ConversationListBehaviorListener the app sets on RongConfigCenter.conversationListConfig().
// A click the listener leaves alone opens the conversation screen.
package io.rong.imkit.conversationlist;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.DataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

    private final List<BaseUiConversation> rows = new ArrayList<>();
    private RowAdapter adapter;
    private ListView listView;
    private TextView emptyTv;

    public ConversationListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);

        listView = new ListView(context);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(view, rows.get(position)));
        // When the listener is unset or returns false, nothing more happens in this stub, while
        // the kit then offers its own menu for the conversation, such as pinning or deleting it.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
            return listener != null && listener.onConversationLongClick(requireContext(), view, rows.get(position));
        });
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyTv = new TextView(context);
        emptyTv.setText("暂无会话");
        emptyTv.setGravity(Gravity.CENTER);
        root.addView(emptyTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyTv);
        return root;
    }

    /**
     * Read again on every resume, so a conversation opened from elsewhere shows on return. The list
     * may be off screen then and miss the change, so the empty text is set again from the rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        rows.clear();
        rows.addAll(buildRows());
        adapter.notifyDataSetChanged();
        listView.setEmptyView(emptyTv);
    }

    private List<BaseUiConversation> buildRows() {
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList();
        DataProcessor<Conversation> processor = RongConfigCenter.conversationListConfig().getDataProcessor();
        if (processor == null) {
            List<BaseUiConversation> result = new ArrayList<>();
            for (Conversation conversation : conversations) {
                result.add(new BaseUiConversation(conversation, false, 1));
            }
            return result;
        }
        List<Conversation.ConversationType> supported = Arrays.asList(processor.supportedTypes());
        List<Conversation> shown = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (supported.contains(conversation.getConversationType())) {
                shown.add(conversation);
            }
        }
        shown = processor.filtered(shown);

        // A gathered type keeps the place of its newest conversation.
        List<BaseUiConversation> result = new ArrayList<>();
        Map<Conversation.ConversationType, Integer> gatheredRows = new LinkedHashMap<>();
        for (Conversation conversation : shown) {
            Conversation.ConversationType type = conversation.getConversationType();
            if (!processor.isGathered(type)) {
                result.add(new BaseUiConversation(conversation, false, 1));
            } else if (gatheredRows.containsKey(type)) {
                int index = gatheredRows.get(type);
                BaseUiConversation row = result.get(index);
                result.set(index, new BaseUiConversation(row.getConversation(), true, row.getCount() + 1));
            } else {
                gatheredRows.put(type, result.size());
                result.add(new BaseUiConversation(conversation, true, 1));
            }
        }
        return result;
    }

    private void onRowClick(View view, BaseUiConversation row) {
        ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
        if (listener != null && listener.onConversationClick(requireContext(), view, row)) {
            return;
        }
        // A gathered row that the listener leaves alone does nothing in this stub, where the kit
        // opens a list of that type's conversations.
        if (!row.isGathered()) {
            Conversation conversation = row.getConversation();
            RouteUtils.routeToConversationActivity(requireContext(), conversation.getConversationType(), conversation.getTargetId());
        }
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            BaseUiConversation row = rows.get(position);
            Conversation conversation = row.getConversation();
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());

            // Rows here have no portrait image, so the listener's portrait click methods are never
            // called in this stub, unlike the kit, which calls them from each row's avatar.
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            TextView titleTv = new TextView(context);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleTv.setText(row.isGathered()
                    ? conversation.getConversationType().name() + " (" + row.getCount() + ")"
                    : conversation.getTargetId());
            item.addView(titleTv);
            TextView typeTv = new TextView(context);
            typeTv.setText(conversation.getConversationType().name());
            item.addView(typeTv);
            return item;
        }
    }
}
