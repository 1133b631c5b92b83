/*
 * Receives upload progress and outcome, each tagged with its presenter's position, so one view can
 * track several items.
 */
package com.velnorel.lemon.presenter;

import com.lidroid.xutils.exception.HttpException;

public interface UploadView {
    void onProgress(long countLength, long current, boolean uploadComplete, int position);

    void onFailure2(HttpException e, String s, int position);

    void onSuccess2(String s, int position);
}
