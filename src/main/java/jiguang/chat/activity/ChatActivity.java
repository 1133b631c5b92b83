/*
 * Opens one conversation, single when the groupId extra is 0 and group otherwise, and keeps its
 * message list in step with the IM client. onCreate finds or creates the conversation and wires
 * the buttons, onResume enters the conversation and loads the messages, and onPause exits it.
 * Every path that can change the messages ends in refreshMessages, which reloads the whole list
 * from the conversation: sending, an incoming event, or a result from the settings or file
 * screens.
 */
package jiguang.chat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.velnorel.lemon.activity.GroupDetailsActivity;

import java.util.ArrayList;

import jiguang.chat.R;
import jiguang.chat.adapter.ChattingListAdapter;
import jiguang.chat.utils.ConversationLauncher;
import jiguang.chat.utils.keyboard.XhsEmoticonsKeyBoard;
import jiguang.chat.view.listview.DropDownListView;

/**
 * 聊天页：一个单聊或群聊会话（会话标题 conv_title，单聊 targetId / targetAppKey，群聊 groupId）。
 * MessageEventReceiver 以它是否打开判断是否保存自定义消息。
 */
public class ChatActivity extends FragmentActivity {

    /** ChatSettingActivity's result code: conv_title, deleteMsg. */
    private static final int RESULT_CHAT_SETTING = 15;
    /** ShowQQAndWeChatFileActivity's result code: int[] msgIDs. */
    private static final int RESULT_SEND_FILES = 27;

    @BindView(R.id.lv_chat)
    DropDownListView lvChat;
    @BindView(R.id.ek_bar)
    XhsEmoticonsKeyBoard ekBar;
    @BindView(R.id.jmui_right_btn)
    ImageButton iconButton;

    private Unbinder unbinder;
    private TextView titleView;
    private String targetId;
    private String targetAppKey;
    private String sendAccount;
    private long groupId;
    private Conversation conversation;
    private ChattingListAdapter adapter;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        targetAppKey = intent.getStringExtra("targetAppKey");
        groupId = intent.getLongExtra("groupId", 0);
        sendAccount = intent.getStringExtra("send_account");
        // Without the extra, the logged-in user's name is used.
        if (sendAccount == null) {
            sendAccount = JMessageClient.getMyInfo().getUserName();
        }
        titleView = (TextView) findViewById(R.id.jmui_title_tv);
        titleView.setText(intent.getStringExtra("conv_title"));

        // A groupId of 0, which is also the default when the extra is missing, selects a single
        // chat by targetId and targetAppKey.
        if (groupId != 0) {
            conversation = JMessageClient.getGroupConversation(groupId);
            if (conversation == null) {
                conversation = Conversation.createGroupConversation(groupId);
            }
        } else {
            conversation = JMessageClient.getSingleConversation(targetId, targetAppKey);
            if (conversation == null) {
                conversation = Conversation.createSingleConversation(targetId, targetAppKey);
            }
        }
        // The messages load in onResume.
        adapter = new ChattingListAdapter(this, new ArrayList<>());
        lvChat.setAdapter(adapter);

        // Groups open their details screen with no result; single chats open the settings screen
        // for a result handled in onActivityResult.
        iconButton.setOnClickListener(v -> {
            if (groupId != 0) {
                // 群聊：群资料
                Intent detailsIntent = new Intent(this, GroupDetailsActivity.class);
                detailsIntent.putExtra("groupId", groupId);
                detailsIntent.putExtra("server_id", intent.getStringExtra("server_id"));
                detailsIntent.putExtra("conv_title", titleView.getText().toString());
                startActivity(detailsIntent);
                return;
            }
            Intent settingIntent = new Intent(this, ChatSettingActivity.class);
            settingIntent.putExtra("targetId", targetId);
            settingIntent.putExtra("targetAppKey", targetAppKey);
            settingIntent.putExtra("send_account", sendAccount);
            settingIntent.putExtra("argument_three", titleView.getText().toString());
            startActivityForResult(settingIntent, RESULT_CHAT_SETTING);
        });
        ekBar.getBtnSend().setOnClickListener(v -> sendText());
        ekBar.getBtnMultimedia().setOnClickListener(v -> {
            Intent fileIntent = new Intent(this, ShowQQAndWeChatFileActivity.class);
            fileIntent.putExtra("targetId", targetId);
            fileIntent.putExtra("targetAppKey", targetAppKey);
            fileIntent.putExtra("groupId", groupId);
            startActivityForResult(fileIntent, RESULT_SEND_FILES);
        });
        // 长按消息：转发
        lvChat.setOnItemLongClickListener((parent, view, position, id) -> {
            // The message stays in ConversationLauncher until the forwarding screen uses it;
            // onResume clears it when this screen comes back.
            final Message msg = adapter.getData(position);
            new AlertDialog.Builder(this).setItems(new String[]{"转发"}, (dialog, which) -> {
                ConversationLauncher.setForwardMessage(msg);
                startActivity(new Intent(this, TransmitMsgByOrganizationalStructureActivity.class));
            }).show();
            // Returning true consumes the long press so it is not also handled as a click.
            return true;
        });
        // Unregistered only in onDestroy, so events still arrive while the screen is paused;
        // onEvent then reloads without clearing the unread count.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A forward left unfinished is dropped.
        ConversationLauncher.setForwardMessage(null);
        if (groupId != 0) {
            // Marks this conversation as entered while the screen is in front; exitConversation in
            // onPause undoes it.
            JMessageClient.enterGroupConversation(groupId);
        } else {
            JMessageClient.enterSingleConversation(targetId, targetAppKey);
        }
        conversation.resetUnreadCount();
        // Lets onEvent tell a visible chat from a paused one.
        resumed = true;
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        JMessageClient.exitConversation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Shows the conversation's messages, oldest first, scrolled to the newest.
     */
    private void refreshMessages() {
        // The adapter gets a copy, so the shown rows change only through a refresh.
        adapter.setNewData(new ArrayList<>(conversation.getAllMessage()));
        // Selecting the last index scrolls to the newest message; with no messages the index is
        // -1.
        lvChat.setSelection(adapter.getCount() - 1);
    }

    private void sendText() {
        String text = ekBar.getEtChat().getText().toString();
        // Empty input sends nothing and leaves the field as it is.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // createSendMessage ties the message to this conversation, which the reload below reads
        // from.
        JMessageClient.sendMessage(conversation.createSendMessage(new TextContent(text)));
        ekBar.getEtChat().setText("");
        refreshMessages();
    }

    /**
     * A message that came in while this chat is open; the list is reloaded from the conversation,
     * so only this conversation's messages show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // A message that arrives while the chat is paused stays unread.
        if (resumed) {
            conversation.resetUnreadCount();
        }
        // Runs for every event, including events from other conversations, since the reload reads
        // only this conversation.
        refreshMessages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without a data intent changes nothing here, whatever its result code.
        if (data == null) {
            return;
        }
        // Branches on the result code the called screen sets, not on the request code.
        if (resultCode == RESULT_CHAT_SETTING) {
            titleView.setText(data.getStringExtra("conv_title"));
            if (data.getBooleanExtra("deleteMsg", false)) {
                refreshMessages();
            }
        } else if (resultCode == RESULT_SEND_FILES) {
            // The ids refer to messages the file screen already created in this conversation; here
            // they are only looked up and sent.
            int[] msgIDs = data.getIntArrayExtra("msgIDs");
            if (msgIDs != null) {
                for (int msgID : msgIDs) {
                    // A file that failed left its id 0: no message.
                    Message message = conversation.getMessage(msgID);
                    if (message != null) {
                        JMessageClient.sendMessage(message);
                    }
                }
            }
            // Reloads even when no id was sent, so the list matches the conversation.
            refreshMessages();
        }
    }
}
