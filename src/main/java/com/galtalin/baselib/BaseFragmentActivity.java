package com.galtalin.baselib;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galtalin.baselib.image.StatusBarHelper;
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
        if (!noFullScreen) {
            StatusBarHelper.setTransparentStatusBar(getWindow());
        }
    }

    /**
     * Runs in onCreate before the screen mode is applied.
     */
    protected void setIsFullScreen() {
    }

    public void setNoFullScreen(boolean noFullScreen) {
        this.noFullScreen = noFullScreen;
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
