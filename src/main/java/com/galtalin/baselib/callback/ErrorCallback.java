/*
 * Supplies LoadSir with the error page by returning its layout resource id from onCreateView.
 */
package com.galtalin.baselib.callback;

import com.galtalin.baselib.R;
import com.kingja.loadsir.callback.Callback;

/**
 * Description: LoadSir加载失败页面，点击重新加载
 */

public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.error_callback;
    }
}
