/*
 * Runs lazyLoad every time the fragment is marked visible to the user, so one instance may load
 * more than once.
 */
package com.velnorel.lemon.fragment;

import android.support.v4.app.Fragment;

/**
 * 描述：实现懒加载方案（导入V4包）
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 判定是否可以实现懒加载,用户可见fargment时可进行加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    /**
     * 懒加载，仅在用户可见时加载数据
     */
    protected abstract void lazyLoad();
}
