/*
 * Uploads a single header image and reports progress, failure and success to an UploadView.
 * setView and setFile must both be called before upload, because every callback dereferences view
 * directly.
 */
package com.velnorel.lemon.presenter;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.lidroid.xutils.exception.HttpException;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.callback.UploadCallback;

import java.io.File;

public class HeaderUploadPresenter implements UploadContract<UploadView> {
    private UploadView view;
    private File file;

    @Override
    public void upload() {
        String url = ApiUrls.appendParams("phone/personHeader", null);
        // The file from setFile is passed along with the name "files" and a null parameter
        // argument.
        HttpRequest.upload(url, null, new UploadCallback() {
            @Override
            public void onLoading(long total, long current, boolean isLoading) {
                // All three callbacks pass -1 as the final argument, so the view gets the same
                // marker for progress, failure and success.
                HeaderUploadPresenter.this.view.onProgress(total, current, isLoading, -1);
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                HeaderUploadPresenter.this.view.onFailure2(exception, message, -1);
            }

            @Override
            public void onSuccess(String json) {
                HeaderUploadPresenter.this.view.onSuccess2(json, -1);
            }
        }, file, "files");
    }

    @Override
    public void setPosition(int position) {

    }

    @Override
    public void setView(UploadView view) {
        this.view = view;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
