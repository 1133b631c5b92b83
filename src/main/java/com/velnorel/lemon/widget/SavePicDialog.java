/*
 * Bottom-anchored, full-width dialog whose save entry closes it and starts an OkHttp download of
 * the URL from bindData or setUrl. The file name comes from the URL's last path segment, and the
 * body is streamed into the public pictures folder. Each progress step, the finished file and any
 * failure are posted to the listener through a main-thread Handler, since OkHttp calls back on its
 * own threads. The URL and listener must be set before the tap, because both are read when the
 * download starts.
 */
package com.velnorel.lemon.widget;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.velnorel.lemon.R;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Bottom menu shown on a long press of a picture: "保存图片" downloads the picture at url into the
 * phone's picture folder, reporting progress, the saved file or the failure to the listener on
 * the main thread; "取消" closes it.
 */
public class SavePicDialog extends BaseDialog {
    /**
     * One client is shared by every dialog, so its connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private OnDownLoadPicListenner onDownLoadPicListenner;

    public interface OnDownLoadPicListenner {
        void onLoading(long progress, long max, boolean isUploading);

        void onSuccess(File t);

        void onFailure(HttpException e, String msg);
    }

    public SavePicDialog(Context context) {
        super(context);
    }

    @Override
    public BaseDialog bindData(Object data) {
        // Expects a String; any other type fails the cast.
        url = (String) data;
        return this;
    }

    @Override
    public int generateContentViewId() {
        return R.layout.dialog_save_pic;
    }

    @Override
    public View setContentView() {
        View view = LayoutInflater.from(getContext()).inflate(generateContentViewId(), null);
        // The attributes are set after the content, so the window spans the full width at the
        // bottom edge and takes its content's height.
        getWindow().setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        return view;
    }

    @Override
    public void setViewBehavior(View view) {
        view.findViewById(R.id.tv_save_pic).setOnClickListener(v -> {
            dismiss();
            download();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void download() {
        // Copied at the start so that a later setUrl or setOnDownLoadPicListenner leaves a running
        // download unchanged.
        final String address = url;
        final OnDownLoadPicListenner listener = onDownLoadPicListenner;
        String name = address == null ? "" : address.replaceAll("[?#].*", "").replaceAll(".*/", "");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // An empty name falls back to the current time in milliseconds plus .jpg; an existing file
        // with the same name is overwritten.
        final File file = new File(dir, name.isEmpty() ? System.currentTimeMillis() + ".jpg" : name);
        Request request;
        try {
            // OkHttp's builder throws on a null or malformed URL, which is reported as a failure
            // without sending any request.
            request = new Request.Builder().url(address).build();
        } catch (RuntimeException e) {
            mainHandler.post(() -> listener.onFailure(new HttpException(e), "图片地址无效"));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onFailure(new HttpException(e), "网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        final String msg = "下载失败(" + response.code() + ")";
                        mainHandler.post(() -> listener.onFailure(new HttpException(response.code(), msg), msg));
                        return;
                    }
                    // contentLength is -1 when the server sends no length, so max can be -1 in
                    // onLoading.
                    final long max = response.body().contentLength();
                    long done = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long progress = done;
                            // There is one post per buffer read of up to 8192 bytes, with progress
                            // copied to a final local for the lambda; isUploading is always false
                            // here.
                            mainHandler.post(() -> listener.onLoading(progress, max, false));
                        }
                    }
                    mainHandler.post(() -> listener.onSuccess(file));
                } catch (IOException e) {
                    // A read or write error deletes the partial file so no broken picture is left
                    // behind.
                    file.delete();
                    mainHandler.post(() -> listener.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return for an error code.
                    response.close();
                }
            }
        });
    }

    public void setUrl(String url) {
        bindData(url);
    }

    public void setOnDownLoadPicListenner(OnDownLoadPicListenner onDownLoadPicListenner) {
        this.onDownLoadPicListenner = onDownLoadPicListenner;
    }
}
