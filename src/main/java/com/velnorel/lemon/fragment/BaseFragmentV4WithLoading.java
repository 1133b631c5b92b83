/*
 * Base fragment that inflates a subclass layout once, wraps it in a LoadSir layout with loading
 * and error states, and binds ButterKnife views to it. onCreateView builds the wrapper and caches
 * mRootView, so a later view creation reuses the same tree. onActivityCreated then calls loadData
 * and, unless disabled, init, but skips both once isLoaded is set. Subclasses switch states with
 * showLoading, showError and showSuccess, and the LoadSir reload listener calls reLoad.
 */
package com.velnorel.lemon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.galtalin.baselib.callback.ErrorCallback;
import com.galtalin.baselib.callback.LoadingCallback;

/**
 * Fragment基类（导入V4包）
 * 集中了显示加载中、加载失败、加载成功的管理
 */
public abstract class BaseFragmentV4WithLoading extends Fragment {
    private Unbinder bind;
    private String TAG = getClass().getSimpleName();
    //是否清理ButterKnife的绑定
    protected boolean isClearBind = true;
    private boolean disableInit;
    private boolean isLoaded;

    private LoadService loadService;

    protected View mRootView;

    /**
     * Layout resource that onCreateView inflates the first time the view is created.
     */
    protected abstract int generateContentViewID();

    protected void init() {
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    protected void loadData() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: --> isload =" + isLoaded);
        // Once setLoaded(true) has been called, later onActivityCreated passes run neither
        // loadData nor init.
        if (isLoaded) {
            return;
        }
        loadData();
        if (!disableInit) {
            init();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, registers LoadSir and binds ButterKnife; later calls
        // return the same load layout, so views and bindings survive view recreation.
        if (mRootView == null) {
            mRootView = inflater.inflate(generateContentViewID(), container, false);
            //注册加载中、加载失败的状态布局
            loadService = new LoadSir.Builder()
                    .addCallback(new LoadingCallback())
                    .addCallback(new ErrorCallback())
                    .setDefaultCallback(SuccessCallback.class)
                    .build()
                    .register(mRootView, new Callback.OnReloadListener() {
                @Override
                public void onReload(View v) {
                    reLoad();
                }
            });
            bind = ButterKnife.bind(this, mRootView);
        }
        // The fragment's view is the LoadSir wrapper around mRootView, not mRootView itself, so
        // the state layouts can cover the content.
        return loadService.getLoadLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bindings are released in onDestroy rather than with each view, to match the cached root
        // view; subclasses can set isClearBind to false to keep them.
        if (isClearBind && bind != null)
            bind.unbind();
    }

    /**
     * 重新加载
     */
    protected void reLoad() {

    }

    /**
     * 设置是否禁用init()
     */
    public void setDisableInit(boolean disableInit) {
        this.disableInit = disableInit;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    /**
     * 显示加载失败
     */
    protected void showError() {
        // Before onCreateView runs, loadService is null, so these state calls do nothing.
        if (loadService == null) return;
        loadService.showCallback(ErrorCallback.class);
    }

    /**
     * 显示加载
     */
    protected void showLoading() {
        if (loadService == null) return;
        loadService.showCallback(LoadingCallback.class);
    }

    /**
     * 显示加载成功
     */
    protected void showSuccess() {
        if (loadService == null) return;
        loadService.showSuccess();
    }
}
