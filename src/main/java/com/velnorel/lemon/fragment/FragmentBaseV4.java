package com.velnorel.lemon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Support-library form of FragmentBase. It adds an isLoaded flag that subclasses set themselves;
 * this class never reads it.
 */
public abstract class FragmentBaseV4 extends Fragment {
    private View mRootView;

    private boolean isLoaded;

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
        if (mRootView == null) {
            mRootView = inflater.inflate(generateContentViewID(),
                    container, false);
        }
        // Rebinding on each call keeps the fields pointing at the cached root.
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

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an instance whose view was never created.
        if (bind != null) bind.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called on every change to visible once the view exists (a pager may call it before);
        // isLoaded is not checked, so each subclass decides whether to load again.
        if (isVisibleToUser && getView() != null) {
            loadData();
        }
    }

    /**
     * 用于懒加载数据，在界面可见的时候加载最新的数据
     * ps:通过这个类的 setUserVisibleHint() 方法自动调用
     */
    protected abstract void loadData();

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }
}
