package com.galtalin.baselib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galtalin.baselib.views.LoadingDialog;

/**
 * Description: Activity基类。
 * By default the screen is full screen: the content draws under a transparent status bar. A
 * subclass that wants the normal status bar overrides setIsFullScreen() and calls
 * setNoFullScreen(true) there.
 */

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Activity实例
     */
    public Activity activity;
    private boolean noFullScreen = false;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setIsFullScreen();
        applyScreenMode();
    }

    /**
     * Runs in onCreate before the screen mode is applied.
     */
    protected void setIsFullScreen() {
    }

    public void setNoFullScreen(boolean noFullScreen) {
        this.noFullScreen = noFullScreen;
    }

    private void applyScreenMode() {
        if (noFullScreen || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 显示加载框; while one is showing it is returned as is.
     */
    public Dialog showLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, "", true);
            if (!isFinishing()) {
                loadingDialog.show();
            }
        }
        return loadingDialog;
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
