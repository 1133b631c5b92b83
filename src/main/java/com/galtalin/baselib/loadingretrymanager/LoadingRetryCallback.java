package com.galtalin.baselib.loadingretrymanager;

import android.view.View;

/**
 * Description: LoadingRetryManager的回调。
 * A subclass may supply its own loading, retry or empty view (hasXxxView returns true, then a
 * layout id or a created view) and is handed each view once it is in place, to wire its events.
 */

public abstract class LoadingRetryCallback {

    public void onRetryView(View retryView) {
    }

    public void onLoadingView(View loadingView) {
    }

    public void onEmptyView(View emptyView) {
    }

    public boolean hasLoadingView() {
        return false;
    }

    public boolean hasRetryView() {
        return false;
    }

    public boolean hasEmptyView() {
        return false;
    }

    public int getLoadingLayoutId() {
        return 0;
    }

    public int getRetryLayoutId() {
        return 0;
    }

    public int getEmptyLayoutId() {
        return 0;
    }

    public View createLoadingView() {
        return null;
    }

    public View createRetryView() {
        return null;
    }

    public View createEmptyView() {
        return null;
    }
}
