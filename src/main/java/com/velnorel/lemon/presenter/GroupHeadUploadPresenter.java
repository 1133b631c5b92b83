/*
 * Uploads one file as a group head picture. The constructor flag picks the work-group or
 * class-group endpoint. Progress, failure and success are passed to the UploadView, each tagged
 * with the stored position. setView and setFile must be called before upload.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.lidroid.xutils.exception.HttpException;
import com.galtalin.baselib.callback.UploadCallback;
import com.galtalin.baselib.http.HttpRequest;

import java.io.File;

public class GroupHeadUploadPresenter implements UploadContract<UploadView> {
    private Context context;
    private UploadView view;
    private File file;
    private int position;
    private boolean workGroup;

    public GroupHeadUploadPresenter(Context context, boolean workGroup) {
        this.context = context;
        this.workGroup = workGroup;
    }

    @Override
    public void upload() {
        // workGroup is fixed at construction, so one instance always targets the same endpoint.
        String url = ApiUrls.appendParams(workGroup ? "phone/imworkcrouphead/workHeader" : "phone/imclasscrouphead/classHeader", null);
        HttpRequest.upload(url, null, new UploadCallback() {
            @Override
            public void onLoading(long countLength, long current, boolean uploadComplete) {
            // view and position are read when each event fires, not when upload starts, so
            // changing either one mid-upload redirects or retags the later events.
            view.onProgress(countLength,current,uploadComplete,position);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                view.onFailure2(e,s,position);
            }

            @Override
            public void onSuccess(String s) {
                view.onSuccess2(s,position);
            }
        },file,"files");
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
}
