package jiguang.chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jiguang.chat.R;

/**
 * 聊天主页：已登录 IM 时由欢迎页打开，无参数。
 * 会话、通讯录、我 三页由 MainController 驱动，尚未接入：现在只有空的页面容器 container。
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
    }
}
