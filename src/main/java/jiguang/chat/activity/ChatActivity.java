package jiguang.chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jiguang.chat.R;

/**
 * 聊天页：一个单聊或群聊会话（会话标题 conv_title，单聊 targetId / targetAppKey，群聊 groupId）。
 * MessageEventReceiver 以它是否打开判断是否保存自定义消息。消息列表与输入键盘尚未接入：现在只有空的页面容器 container。
 */
public class ChatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }
}
