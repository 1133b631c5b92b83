/*
 * Before an online message is passed on, a custom-content message from another user gets its
 * server message ID stored as a CustomMsg. This happens only when AppManager holds no
 * ChatActivity. Offline events are posted unchanged and get no record. The EventBus post comes
 * after save has been called, so subscribers run after the record step.
 */
package jiguang.chat.event;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Message;

import com.galtalin.baselib.AppManager;

import java.util.Map;

import jiguang.chat.activity.ChatActivity;
import jiguang.chat.store.CustomMsg;
import com.velnorel.lemon.bean.UserInfoBean;
import jiguang.chat.utils.ConversationSettingsStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with JMessageClient by the application; forwards each message event to the
 * EventBus. The current user is read as each message comes.
 */
public class MessageEventReceiver {

    private Context context;
    private String logTag = this.getClass().getSimpleName();

    public MessageEventReceiver(Context context) {
        this.context = context;
    }

    private void saveCustomMessage(Message msg) {
        // Null when no ChatActivity is held, which is the only case in which a record is saved.
        Activity topActivity = AppManager.getInstance().getActivity(ChatActivity.class);
        UserInfoBean currentUser = ConversationSettingsStore.getInstance(context).getUserInfo();
        Log.e(logTag, "saveCustomMsg: --" +(msg.getContentType() == ContentType.custom ? "true" : "false") + "---" +(topActivity == null ? "true1" : "false1") + "==>" + msg.getFromID() + "==>" + currentUser.getImUserId());
        if (msg.getContentType() == ContentType.custom && !msg.getFromID().equals(currentUser.getImUserId()) && topActivity == null) {
            CustomContent customContent = (CustomContent)msg.getContent();
            Map<String, String> values = customContent.getAllStringValues();
            // The custom content must carry msg_server_id, because trim is called on the looked-up
            // value without a check.
            String serverId = values.get("msg_server_id").trim();
            Log.e(logTag, "saveCustomMsg: " + serverId);
            CustomMsg customMsg = new CustomMsg();
            customMsg.serverMessageId = serverId;
            customMsg.save();
        }
    }

    /**
     * 消息接收
     * @param event
     */
    public void onEvent(MessageEvent event) {

        // Saving first means a recorded ID is in place before any EventBus subscriber sees the
        // event.
        saveCustomMessage(event.getMessage());
        EventBus.getDefault().post(event);
    }

    public void onEvent(OfflineMessageEvent event) {
        Log.e(logTag, "onEvent: OfflineMessageEvent");
        EventBus.getDefault().post(event);
    }
}
