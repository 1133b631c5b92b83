/*
 * Shows the user's IM conversations and keeps them current through ConversationListPresenter,
 * which reports each load through the view callbacks here. A load starts with showLoading, then
 * delivers the group list, which starts a fresh collection, and the other two lists, which are
 * appended. It ends with hideLoading, which sorts and publishes the result. Loads never overlap: a
 * refresh asked for during one is remembered and started when it ends.
 */
package jiguang.chat.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jiguang.chat.R;
import jiguang.chat.activity.ChatActivity;
import jiguang.chat.adapter.AppBaseAdapter;
import jiguang.chat.adapter.ChattingListAdapter;
import jiguang.chat.api2.ConversationListPresenter;
import jiguang.chat.utils.ConversationSettingsStore;

/**
 * 会话列表：my conversations, pinned ones first, then newest last message first. Reloaded on
 * resume and on every incoming message; a tap opens the chat.
 */
public class ConversationListFragment extends Fragment implements ConversationListPresenter.ConversationListView, AdapterView.OnItemClickListener {

    private ConversationListPresenter presenter;
    private AppBaseAdapter<Conversation> adapter;
    /**
     * Collects the three lists of one load; shown when the load completes.
     */
    private List<Conversation> loaded = new ArrayList<>();
    /**
     * One load at a time (the presenter reuses its lists); a refresh asked for meanwhile runs after it.
     */
    private boolean loading;
    /**
     * Set when a refresh is asked for while loading is true; hideLoading then starts one more
     * load.
     */
    private boolean reloadWanted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.conv_list_view);
        adapter = new AppBaseAdapter<Conversation>(getActivity(), new ArrayList<>()) {
            @Override
            public View createView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; every field is rewritten below, so no old
                // values show.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_conversation_row, parent, false);
                }
                Conversation conversation = getData(position);
                ((TextView) convertView.findViewById(R.id.conv_item_title)).setText(conversation.getTitle());
                ((TextView) convertView.findViewById(R.id.conv_item_content)).setText(conversation.getLatestMessage() == null
                        ? "" : ChattingListAdapter.getMessageText(conversation.getLatestMessage()));
                // Hidden when the count is 0, so only chats with unread messages show a badge.
                TextView unread = (TextView) convertView.findViewById(R.id.conv_item_unread);
                int count = conversation.getUnReadMsgCnt();
                unread.setText(String.valueOf(count));
                unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        presenter = new ConversationListPresenter();
        // Attached here and detached in onDestroyView, matching the EventBus registration, so
        // callbacks stop once the view is gone.
        presenter.attachView(this);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConversations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        presenter.detachView();
    }

    public void refreshConversations() {
        // While a load runs, this only records the request; otherwise it clears the flag and
        // starts a load. Before onCreateView the presenter is null and nothing starts.
        reloadWanted = loading;
        if (presenter != null && !loading) {
            presenter.loadConversations();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // An incoming message can change the order, last text and unread counts, so the whole list
        // is reloaded.
        refreshConversations();
    }

    @Override
    public void showGroupConversations(List<Conversation> conversations) {
        // Must be the first list of a load: it replaces the collection, so the next load does not
        // append to the list already handed to the adapter.
        loaded = new ArrayList<>(conversations);
    }

    @Override
    public void showAllConversations(List<Conversation> conversations) {
        // Appends to the list started by showGroupConversations, so it relies on that call coming
        // first.
        loaded.addAll(conversations);
    }

    @Override
    public void showNormalConversations(List<Conversation> conversations) {
        loaded.addAll(conversations);
    }

    @Override
    public void showLoading() {
        // Marks the start of a load; refreshConversations holds back until hideLoading clears
        // this.
        loading = true;
    }

    /**
     * The load is complete: pinned conversations (ChatSettingActivity's key, conversation id +
     * target id) go first, each part newest last message first.
     */
    @Override
    public void hideLoading() {
        final Map<String, Boolean> topMsgMap = ConversationSettingsStore.getInstance(getActivity()).getTopMsgMap();
        List<Conversation> conversations = loaded;
        // Example: pinned A with its last message at 100 comes before unpinned B at 200, and
        // unpinned B at 200 comes before unpinned C at 150.
        Collections.sort(conversations, (a, b) -> {
            boolean topA = Boolean.TRUE.equals(topMsgMap.get(a.getId() + a.getTargetId()));
            boolean topB = Boolean.TRUE.equals(topMsgMap.get(b.getId() + b.getTargetId()));
            if (topA != topB) {
                return topA ? -1 : 1;
            }
            if (a.getLastMsgDate() != b.getLastMsgDate()) {
                return Long.compare(b.getLastMsgDate(), a.getLastMsgDate());
            }
            // Same millisecond: the later message (higher id) first.
            return Integer.compare(latestId(b), latestId(a));
        });
        adapter.setNewData(conversations);
        // Cleared before the repeat check so the refresh below can actually start a load.
        loading = false;
        if (reloadWanted) {
            refreshConversations();
        }
    }

    private static int latestId(Conversation conversation) {
        // A conversation with no messages counts as id 0, so it sorts after one with messages at
        // the same time.
        return conversation.getLatestMessage() == null ? 0 : conversation.getLatestMessage().getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Conversation conversation = adapter.getData(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("conv_title", conversation.getTitle());
        // Group chats pass only groupId, which ChatActivity treats as a group when it is nonzero;
        // single chats pass the target id and app key.
        if (conversation.getType() == ConversationType.group) {
            intent.putExtra("groupId", ((GroupInfo) conversation.getTargetInfo()).getGroupID());
        } else {
            intent.putExtra("targetId", conversation.getTargetId());
            intent.putExtra("targetAppKey", conversation.getTargetAppKey());
        }
        intent.putExtra("send_account", JMessageClient.getMyInfo().getUserName());
        startActivity(intent);
    }
}
