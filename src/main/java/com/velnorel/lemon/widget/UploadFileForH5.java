/*
 * Offers two ways to choose a file for upload from a web page: the Matisse media picker with
 * request code 1033, or AllFileActivity with request code 1034. Both are started for a result on
 * the hosting Activity, so the chosen file reaches that activity's onActivityResult, not this
 * dialog. The optional listener hears cancel for the media option and confirm for the file option.
 * Neither option dismisses the dialog.
 */
package com.velnorel.lemon.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.AllFileActivity;
import com.velnorel.lemon.util.ImageLoaderEngine;
import com.velnorel.lemon.util.ScreenUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class UploadFileForH5 extends BaseDialog {

    private OnItemClickListener onItemClickListener;

    @Override
    public BaseDialog bindData(Object data) {
        return this;
    }

    /**
     * An Activity is required because both options start screens for a result.
     */
    public UploadFileForH5(Activity context) {
        super(context);
    }

    @Override
    public int generateContentViewId() {
        return R.layout.upload_file_for_web;
    }

    @Override
    public View setContentView() {
        View view = LayoutInflater.from(getContext()).inflate(generateContentViewId(), null);
        getWindow().setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        ScreenUtils.init(getContext());
        params.width = ScreenUtils.getScreenWidth() * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Unlike the other dialogs, this one can be closed with the back key.
        setCancelable(true);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setViewBehavior(View view) {
        view.findViewById(R.id.pics_and_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts first, and only then does the listener hear cancel.
                pickPhotoes();
                if (onItemClickListener != null) {
                    onItemClickListener.cancel(v);
                }
            }
        });
        view.findViewById(R.id.mobile_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the listener hears confirm before the file screen starts.
                if (onItemClickListener != null) {
                    onItemClickListener.confirm(v);
                }
                Activity context = (Activity) UploadFileForH5.this.context;
                final Intent intent = new Intent(context, AllFileActivity.class);
                // The distinct codes 1033 and 1034 let the activity tell which source answered.
                context.startActivityForResult(intent, 1034);
            }
        });

    }

    private void pickPhotoes() {
        Activity context = (Activity) this.context;
        // Allows any media type but only one selection. Camera capture saves through the
        // FileProvider authority made of the package name plus ".fileprovider", which has to match
        // the app's declared provider.
        Matisse
                .from(context)
                .choose(MimeType.ofAll())
                .countable(true)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, context.getPackageName() + ".fileprovider"))
                .maxSelectable(1)
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.m100dp))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new ImageLoaderEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(1033);
    }

    /**
     * Here cancel and confirm stand for the media option and the file option, not for dismissing
     * or accepting.
     */
    public interface OnItemClickListener {
        void cancel(View v);

        void confirm(View v);
    }
}
