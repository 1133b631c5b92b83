/*
 * Switches a LoadService to its success state, or to a given callback state, after a delay that
 * defaults to 1000 ms. Each call posts a Runnable to a new Handler on the main looper, so callers
 * may use it from any thread and the switch runs on the UI thread. No Handler is kept, so a posted
 * switch cannot be cancelled.
 */
package com.galtalin.baselib.image;

import android.os.Handler;
import android.os.Looper;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;

/**
 * Description: LoadSir 状态延时切换
 */

public class LoadSirUtils {

    public static void showSuccessDelayed(LoadService loadService) {
        showSuccessAfter(loadService, 1000);
    }

    public static void showSuccessAfter(final LoadService loadService, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadService.showSuccess();
            }
        }, delay);
    }

    public static void showCallbackDelayed(LoadService loadService, Class<? extends Callback> callback) {
        showCallbackAfter(loadService, callback,1000);
    }

    public static void showCallbackAfter(final LoadService loadService, final Class<? extends Callback> callback, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadService.showCallback(callback);
            }
        }, delay);
    }
}
