package com.galtalin.baselib.callback;

import com.lidroid.xutils.exception.HttpException;

/**
 * 文件上传回调，HttpRequest.upload calls each method on the main thread.
 */

public abstract class UploadCallback {

    /**
     * Bytes sent so far out of total. Does nothing unless overridden.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onFailure(HttpException exception, String msg);

    /**
     * The server's raw reply.
     */
    public abstract void onSuccess(String rawJson);
}
