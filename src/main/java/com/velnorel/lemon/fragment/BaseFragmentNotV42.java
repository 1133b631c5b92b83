/*
 * Base class for platform fragments: it shares one loading dialog and turns changes of the
 * visibility hint into onVisible and onInvisible calls, where onVisible runs the subclass's
 * lazyLoad.
 */
package com.velnorel.lemon.fragment;

import android.app.Dialog;
import android.app.Fragment;

import com.velnorel.lemon.R;
import com.galtalin.baselib.views.LoadingDialog;

/**
 * 描述：实现懒加载方案
 */
public abstract class BaseFragmentNotV42 extends Fragment{
    protected boolean isVisible;
    private LoadingDialog loadingDialog;

    /**
     * 显示加载框，默认不可取消
     */
    public Dialog showLoadingDialog() {
        // Reuses the dialog while it is showing; otherwise it creates a new non-cancelable one
        // with the loading text and replaces the reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return loadingDialog;
        }
        loadingDialog = new LoadingDialog(getActivity()
                , getString(R.string.loading), false);
        return loadingDialog;
    }

    /**
     * 显示加载框，可设置-页面可取消
     */
    public Dialog showLoadingDialog(boolean cancelAble) {
        // The cancelable flag is applied to whichever dialog is returned, including one that was
        // already showing.
        Dialog dialog = showLoadingDialog();
        dialog.setCancelable(cancelAble);
        return dialog;
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 判定是否可以实现懒加载,用户可见fargment时可进行加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super has stored it; every switch to visible runs lazyLoad
        // again, not only the first.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见
     */
    protected void onVisible(){
        lazyLoad();
    }
    /**
     * 懒加载，仅在用户可见时加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 不可见
     */
    protected void onInvisible(){}

    protected void finishActivity(){
        // Does nothing when the fragment is detached.
        if(getActivity()!=null){
            getActivity().finish();
        }
    }
}
