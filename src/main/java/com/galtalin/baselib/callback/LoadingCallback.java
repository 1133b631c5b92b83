package com.galtalin.baselib.callback;

import android.content.Context;
import android.view.View;

import com.galtalin.baselib.R;
import com.kingja.loadsir.callback.Callback;

/**
 * Description: LoadSir加载中页面
 */

public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loading_callback;
    }

    /**
     * A tap while loading does not start another load.
     */
    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
