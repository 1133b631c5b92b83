/*
 * Sets up the shared activity fields, then lets the subclass choose a status-bar style and load
 * its data, in that order, inside onCreate. initStatusBar runs before statusBarEnabled is checked,
 * so only a setStatusBarEnabled call made from it (or earlier) changes the window.
 */
package jiguang.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galtalin.baselib.image.StatusBarHelper;

/**
 * Activity 基类：实例字段 activity、状态栏样式、收起软键盘。
 * 子类在 initStatusBar() 里调用 setStatusBarEnabled(true) 使内容延伸到透明的状态栏下；
 * 布局与 ButterKnife 绑定由子类在 setContentView 之后自己完成；子类在 loadData() 里加载数据。
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Activity实例
     */
    public Activity activity;

    /**
     * Context实例（同 activity）
     */
    public Context mContext;

    /**
     * Read once in onCreate; changing it after onCreate does not alter the window.
     */
    private boolean statusBarEnabled;

    /**
     * 子类是否已自己设置布局（setContentView）
     */
    private boolean layoutEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this;
        // Must come before the check below, because the subclass sets the flag here.
        initStatusBar();
        // Content draws under a transparent status bar when the subclass enabled it.
        if (statusBarEnabled) {
            StatusBarHelper.setTransparentStatusBar(getWindow());
        }
        loadData();
    }

    /**
     * 加载数据，子类覆写（onCreate 里、子类 setContentView 之前调用）
     */
    protected void loadData() {
    }

    public void setLayoutEnabled(boolean layoutEnabled) {
        this.layoutEnabled = layoutEnabled;
    }

    /**
     * 状态栏设置，子类覆写（默认不改变状态栏）
     */
    protected void initStatusBar() {
    }

    public void setStatusBarEnabled(boolean statusBarEnabled) {
        this.statusBarEnabled = statusBarEnabled;
    }

    /**
     * 收起软键盘；没有获得焦点的视图时什么也不做
     */
    public void hideSoftKeyboard(Activity activity) {
        // The focused view's window token names the window whose keyboard is hidden; with no
        // focused view there is no token to pass.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
