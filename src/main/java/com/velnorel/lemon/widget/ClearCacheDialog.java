package com.velnorel.lemon.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;

import java.io.File;

/**
 * Asks before clearing the cache. On "确定" the listener hears onConfirm, the app's cache folders
 * and Glide's image cache are emptied off the main thread, and the listener hears onFinished on
 * the main thread.
 */
public class ClearCacheDialog extends BaseDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDialogListener onDialogListener;

    public interface OnDialogListener {
        void onConfirm();

        void onFinished();
    }

    public ClearCacheDialog(Activity context) {
        super(context);
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    @Override
    public BaseDialog bindData(Object data) {
        return this;
    }

    @Override
    public int generateContentViewId() {
        return R.layout.dialog_clear_cache;
    }

    @Override
    public View setContentView() {
        View view = LayoutInflater.from(getContext()).inflate(generateContentViewId(), null);
        getWindow().setContentView(view);
        return view;
    }

    @Override
    public void setViewBehavior(View view) {
        view.findViewById(R.id.clear_cache_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.clear_cache_confirm).setOnClickListener(v -> {
            dismiss();
            if (onDialogListener != null) {
                onDialogListener.onConfirm();
            }
            clearCache();
        });
    }

    private void clearCache() {
        Glide.get(context).clearMemory();
        new Thread(() -> {
            Glide.get(context).clearDiskCache();
            deleteContents(context.getCacheDir());
            deleteContents(context.getExternalCacheDir());
            handler.post(() -> {
                if (onDialogListener != null) {
                    onDialogListener.onFinished();
                }
            });
        }).start();
    }

    /** Deletes everything inside dir, keeping dir itself. */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    /**
     * Drops a pending onFinished, e.g. when the host goes away.
     */
    public void removeAllMsg() {
        handler.removeCallbacksAndMessages(null);
    }
}
