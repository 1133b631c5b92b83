package jiguang.chat.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import jiguang.chat.R;
import jiguang.chat.activity.ChatActivity;

/**
 * 会话相关的对话框
 */
public class ConversationLauncher {

    /**
     * A dialog showing msg with the buttons jmui_cancel_btn and jmui_commit_btn; a tap on either
     * dismisses the dialog and is then handed to listener. The caller shows it.
     */
    public static Dialog createDialog(Activity activity, String msg, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.conversation_launcher);
        ((TextView) dialog.findViewById(R.id.conversation_launcher_msg)).setText(msg);
        View.OnClickListener onClick = v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        };
        dialog.findViewById(R.id.jmui_cancel_btn).setOnClickListener(onClick);
        dialog.findViewById(R.id.jmui_commit_btn).setOnClickListener(onClick);
        return dialog;
    }

    /**
     * The message picked for "转发" in ChatActivity, waiting for a target; null when none.
     */
    private static Message forwardMessage;

    public static void setForwardMessage(Message message) {
        forwardMessage = message;
    }

    /**
     * Same as the int overload, with the dialog as wide as the screen of context.
     */
    public static void launch(Activity activity, Context context, boolean isSingle, String title, GroupInfo groupInfo, Message message, UserInfo userInfo) {
        launch(activity, context.getResources().getDisplayMetrics().widthPixels, isSingle, title, groupInfo, message, userInfo);
    }

    /**
     * Opens the chat with userInfo (isSingle) or with the group. With a message to forward (the
     * argument, else the held one) it first asks to confirm, then sends a copy to that chat.
     */
    public static void launch(final Activity activity, int width, final boolean isSingle, String title, final GroupInfo groupInfo, Message message, final UserInfo userInfo) {
        final Message toForward = message != null ? message : forwardMessage;
        final String convTitle = title != null ? title : (isSingle ? userInfo.getDisplayName() : groupInfo.getGroupName());
        if (toForward == null) {
            openChat(activity, isSingle, convTitle, groupInfo, userInfo);
            return;
        }
        Dialog dialog = createDialog(activity, "确定转发给 " + convTitle + "？", v -> {
            if (v.getId() != R.id.jmui_commit_btn) {
                return;
            }
            forwardMessage = null;
            Conversation conversation;
            if (isSingle) {
                conversation = JMessageClient.getSingleConversation(userInfo.getUserName(), userInfo.getAppKey());
                if (conversation == null) {
                    conversation = Conversation.createSingleConversation(userInfo.getUserName(), userInfo.getAppKey());
                }
            } else {
                conversation = JMessageClient.getGroupConversation(groupInfo.getGroupID());
                if (conversation == null) {
                    conversation = Conversation.createGroupConversation(groupInfo.getGroupID());
                }
            }
            JMessageClient.sendMessage(conversation.createSendMessage(toForward.getContent()));
            openChat(activity, isSingle, convTitle, groupInfo, userInfo);
        });
        dialog.show();
        dialog.getWindow().setLayout((int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private static void openChat(Activity activity, boolean isSingle, String title, GroupInfo groupInfo, UserInfo userInfo) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("conv_title", title);
        if (isSingle) {
            intent.putExtra("targetId", userInfo.getUserName());
            intent.putExtra("targetAppKey", userInfo.getAppKey());
        } else {
            intent.putExtra("groupId", groupInfo.getGroupID());
        }
        activity.startActivity(intent);
    }
}
