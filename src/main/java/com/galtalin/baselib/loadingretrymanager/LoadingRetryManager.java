/*
 * Puts a LoadingAndRetryLayout where a page's content view was and moves that content inside it,
 * so the page can switch between loading, retry, empty and content states. The constructor finds
 * the parent and the content view for an Activity, Fragment or View. It swaps in the wrapper at
 * the same index with the same layout params, installs the three state views and hands each one to
 * the callback. The show methods forward to the wrapper stored in layout.
 */
package com.galtalin.baselib.loadingretrymanager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description: 控制加载,重新加载,为空等情况
 */

public class LoadingRetryManager {
    public LoadingAndRetryLayout layout;
    /**
     * These ids are static, so they are app-wide fallbacks for every manager whose callback
     * supplies no view of that kind; 0 means none.
     */
    public static int loadingViewId;
    public static int retryViewId;
    public static int emptyViewId;


    /**
     * Field initializers run before the constructor body, so this no-op callback is ready to
     * replace a null callback.
     */
    public LoadingRetryCallback defaultCallback = new LoadingRetryCallback() {
        @Override
        public void onRetryView(View view) {

        }
    };

    public LoadingRetryManager(Object activity, LoadingRetryCallback progressViewCallback) {
        Activity rootView = null;
        ViewGroup parentView;
        Context context;
        if (progressViewCallback == null) {
            progressViewCallback = defaultCallback;
        }
        if (activity instanceof Activity) {
            rootView = (Activity) activity;
            context = rootView;
            parentView = (ViewGroup) ((Activity) activity).findViewById(android.R.id.content);
        } else if (activity instanceof Fragment) {
            rootView = ((Fragment) activity).getActivity();
            context = rootView;
            // The fragment's view must already exist, so this has to run after onCreateView.
            parentView = (ViewGroup) ((Fragment) activity).getView().getParent();
        } else if (activity instanceof View) {
            parentView = (ViewGroup) ((View) activity).getParent();
            context = ((View) activity).getContext();
        } else {
            throw new IllegalArgumentException("the argument's type must be Fragment or Activity:" +
                    " init(context)");
        }

        // For a View, the wrapper takes that view's own position, and index stays 0 if it isn't
        // found. Otherwise the parent's first child is taken as the content, so the content must
        // be in place first.
        int count = parentView.getChildCount();
        int index = 0;
        View oldContent;
        if (activity instanceof View) {
            oldContent = (View) activity;
            for (int i = 0; i < count; i++) {
                if (parentView.getChildAt(i) == oldContent) {
                    index = i;
                    break;
                }
            }
        } else {
            oldContent = parentView.getChildAt(0);

        }
        // The content must leave its parent before setContentView adds it to the wrapper, because
        // a View can have only one parent.
        parentView.removeView(oldContent);

        LoadingAndRetryLayout wrapper = new LoadingAndRetryLayout(context);
        parentView.addView(wrapper, index, oldContent.getLayoutParams());
        wrapper.setContentView(oldContent);

        applyLoadingView(progressViewCallback, wrapper);
        applyRetryView(progressViewCallback, wrapper);
        applyEmptyView(progressViewCallback, wrapper);

        progressViewCallback.onRetryView(wrapper.getRetryView());
        progressViewCallback.onLoadingView(wrapper.getLoadingView());
        progressViewCallback.onEmptyView(wrapper.getEmptyView());
        this.layout = wrapper;
    }

    public static LoadingRetryManager create(Object activity, LoadingRetryCallback callback) {
        return new LoadingRetryManager(activity, callback);
    }

    /**
     * A view from the callback comes first: its layout id if nonzero, else the view it creates.
     * Without one, the static id is used if nonzero; otherwise no view is set. The loading and
     * retry methods follow the same order.
     */
    private void applyEmptyView(LoadingRetryCallback progressViewCallback, LoadingAndRetryLayout view) {
        if (progressViewCallback.hasEmptyView()) {
            int id = progressViewCallback.getEmptyLayoutId();
            if (id != 0) {
                view.setEmptyView(id);
            } else {
                view.setEmptyView(progressViewCallback.createEmptyView());
            }
        } else if (emptyViewId != 0) {
            view.setEmptyView(emptyViewId);
        }
    }

    private void applyLoadingView(LoadingRetryCallback progressViewCallback, LoadingAndRetryLayout view) {
        if (progressViewCallback.hasLoadingView()) {
            int id = progressViewCallback.getLoadingLayoutId();
            if (id != 0) {
                view.setLoadingView(id);
            } else {
                view.setLoadingView(progressViewCallback.createLoadingView());
            }
        } else if (loadingViewId != 0) {
            view.setLoadingView(loadingViewId);
        }
    }

    private void applyRetryView(LoadingRetryCallback progressViewCallback, LoadingAndRetryLayout view) {
        if (progressViewCallback.hasRetryView()) {
            int id = progressViewCallback.getRetryLayoutId();
            if (id != 0) {
                view.setRetryView(id);
            } else {
                view.setRetryView(progressViewCallback.createRetryView());
            }
        } else if (retryViewId != 0) {
            view.setRetryView(retryViewId);
        }
    }

    public void showLoading() {
        layout.showLoading();
    }

    public void showRetry() {
        layout.showRetry();
    }

    public void showContent() {
        layout.showContent();
    }

    public void showEmpty() {
        layout.showEmpty();
    }

}
