/*
 * Base for fragments on the platform android.app.Fragment. It inflates the subclass's layout once
 * and keeps that root view, binding ButterKnife to it each time onCreateView runs. init runs after
 * the activity is created. loadData runs every time the fragment becomes visible to the user.
 * onDestroy releases the last ButterKnife binding.
 */
package com.velnorel.lemon.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class FragmentBase extends Fragment {
    private View mRootView;

    private String TAG = getClass().getSimpleName();

    private Unbinder bind;

    /**
     * 获取视图 ID
     *
     * @return int
     */
    protected abstract int generateContentViewID();

    /**
     * 加载布局并注册 ButterKnife
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return 根视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is created again.
        if (mRootView == null) {
            mRootView = inflater.inflate(generateContentViewID(),
                    container, false);
        }
        Log.i(TAG, "onCreateView: ");
        // Binds again on every call; only the latest Unbinder is kept for onDestroy.
        bind = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * 初始化数据
     */
    protected void init() {
        Log.i(TAG, "init: ==>" + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment whose view was never created.
        if (bind != null) bind.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // loadData runs on every true hint, whether or not onCreateView has run yet, so overrides
        // must cope with views that are not bound.
        if (isVisibleToUser) {
            Log.e(TAG, "setUserVisibleHint: ");
            loadData();
        }
    }

    /**
     * 用于懒加载数据，在界面可见的时候加载最新的数据
     * ps:通过这个类的 setUserVisibleHint() 方法自动调用
     */
    protected void loadData() {

    }
}
