/*
 * Uploads one file to a path set with setUrl and forwards loading progress, failure and success to
 * the UploadView. Each event is tagged with the current position. The url, file, view and position
 * are all set beforehand, and upload() reads them when it starts the transfer through
 * HttpRequest.upload.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.lidroid.xutils.exception.HttpException;
import com.galtalin.baselib.callback.UploadCallback;
import com.galtalin.baselib.http.HttpRequest;

import java.io.File;

public class FileDownloadPresenter implements UploadContract<UploadView> {
    private Context context;
    private UploadView view;
    private File file;
    private int position;
    private String url;

    public FileDownloadPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void upload() {
        // The stored path goes through ApiUrls.appendParams with no extra params before the upload
        // starts.
        final String url1 = ApiUrls.appendParams(this.url, null);
        HttpRequest.upload(url1, null, new UploadCallback() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // position is read each time an event fires, so calling setPosition during an
                // upload changes the tag of later events.
                view.onProgress(total, current, isUploading, position);
            }

            @Override
            public void onFailure(HttpException exception, String s) {
                // Failures and successes go to the view's onFailure2 and onSuccess2, each with the
                // same position tag as the progress events.
                view.onFailure2(exception, s, position);
            }

            @Override
            public void onSuccess(String s) {
                view.onSuccess2(s, position);
            }

        }, file, "files");
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setView(UploadView view) {
        this.view = view;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
