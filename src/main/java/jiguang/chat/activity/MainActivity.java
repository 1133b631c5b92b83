/*
 * Hosts the main chat screen: the layout's MainView gets a MainController built on it and this
 * activity, and that controller serves as both of the view's listeners.
 */
package jiguang.chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jiguang.chat.R;
import jiguang.chat.controller.MainController;
import jiguang.chat.view.MainView;

/**
 * 聊天主页：已登录 IM 时由欢迎页打开，无参数。
 * 会话、通讯录、我 三页放在 MainView 的 ViewPager 里，由 MainController 驱动。
 */
public class MainActivity extends FragmentActivity {

    /**
     * Kept in a field so the controller stays referenced for the activity's lifetime.
     */
    private MainController mainController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
        MainView mainView = (MainView) findViewById(R.id.main_view);
        mainController = new MainController(mainView, this);
        mainView.setListeners(mainController, mainController);
    }
}
