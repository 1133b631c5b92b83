/*
 * Wraps up to four child views in one FrameLayout: content, loading, retry and empty. Each setter
 * removes the old view of its slot and adds the new one hidden; setContentView then makes the
 * content visible. The show methods make one slot visible and hide every other slot that has a
 * view, and they do nothing when that slot is empty.
 */
package com.galtalin.baselib.loadingretrymanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Description: 包裹内容视图，在内容、加载中、重试、空视图之间切换，一次只显示一个。
 * The content view shows until another one is asked for.
 */

public class LoadingAndRetryLayout extends FrameLayout {
    private View contentView;
    private View loadingView;
    private View retryView;
    private View emptyView;

    public LoadingAndRetryLayout(Context context) {
        super(context);
    }

    /**
     * The content is the only view that becomes visible when it is set; the other setters leave
     * their view hidden.
     */
    public void setContentView(View view) {
        contentView = replace(contentView, view);
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
    }

    public void setLoadingView(int layoutId) {
        setLoadingView(inflate(layoutId));
    }

    public void setLoadingView(View view) {
        loadingView = replace(loadingView, view);
    }

    public void setRetryView(int layoutId) {
        setRetryView(inflate(layoutId));
    }

    public void setRetryView(View view) {
        retryView = replace(retryView, view);
    }

    public void setEmptyView(int layoutId) {
        setEmptyView(inflate(layoutId));
    }

    public void setEmptyView(View view) {
        emptyView = replace(emptyView, view);
    }

    public View getContentView() {
        return contentView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getRetryView() {
        return retryView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showRetry() {
        show(retryView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    private View inflate(int layoutId) {
        // attachToRoot is false, so the view gets this layout's params but is added only by
        // replace, after it has been hidden.
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    /**
     * Takes the new view in place of the old one, hidden.
     */
    private View replace(View oldView, View newView) {
        // The old view leaves the layout, so each slot holds at most one child. Replacing the view
        // that is showing leaves the new one hidden until the next show call.
        if (oldView != null) {
            removeView(oldView);
        }
        if (newView != null) {
            // The new view is hidden before it is added, so it never appears before a show call
            // asks for it.
            newView.setVisibility(GONE);
            addView(newView);
        }
        return newView;
    }

    /**
     * Shows the given view and hides the others. A state that has no view leaves the current one
     * showing.
     */
    private void show(View target) {
        if (target == null) {
            return;
        }
        // Covers all four slots and skips empty ones. For example, showRetry with no empty view
        // set changes only content, loading and retry.
        for (View view : new View[]{contentView, loadingView, retryView, emptyView}) {
            if (view != null) {
                view.setVisibility(view == target ? VISIBLE : GONE);
            }
        }
    }
}
