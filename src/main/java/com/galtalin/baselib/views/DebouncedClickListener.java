/*
 * Forwards a click to onSingleClick only when more than 1500 ms have passed since the last
 * forwarded click. lastClickTime starts at 0, so the first click always passes.
 */
package com.galtalin.baselib.views;

import android.view.View;

/**
 * 防止多次点击
 */

public abstract class DebouncedClickListener implements View.OnClickListener {
    protected abstract void onSingleClick(View v);

    // 两次点击按钮之间的点击间隔需大于1500ms
    private static final int MIN_CLICK_DELAY_TIME = 1500;
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }
}
