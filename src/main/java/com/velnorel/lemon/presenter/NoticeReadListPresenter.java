/*
 * Fetches the read list of one notice for a given read state, from the work-group or class-group
 * endpoint chosen at construction, and passes it to the callback. Both outcomes reach the
 * callback: a failure delivers null, and a success delivers the body parsed from the raw reply
 * text.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.FeedbackResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.GsonUtils;

public class NoticeReadListPresenter {
    private String tag = getClass().getSimpleName();
    private Context context;
    private String noticeId;
    private NoticeReadListCallback callback;
    private int readState;
    private boolean workGroup;

    public NoticeReadListPresenter(Context context, boolean workGroup) {
        this.context = context;
        this.workGroup = workGroup;
    }

    public void load() {
        StringBuilder sb = new StringBuilder();
        // Example: a class group with noticeId N1 and readState 1 builds
        // phone/imclasscroupnotice/loadReadList?noticeId=N1&readState=1. Values are appended
        // unencoded, and a null noticeId becomes the text "null".
        sb.append(workGroup ? "phone/imworkgroupnotice/loadReadList?" : "phone/imclasscroupnotice/loadReadList?");
        sb.append("noticeId=");
        sb.append(noticeId);
        sb.append("&readState=");
        sb.append(readState);
        String url = ApiUrls.appendParams(sb.toString(), null);

        // This local variable hides the callback field. The handler therefore has to use
        // NoticeReadListPresenter.this.callback to reach the caller's callback.
        HttpRequest.JsonResponseCallback<FeedbackResponse> callback = new HttpRequest.JsonResponseCallback<FeedbackResponse>(context, FeedbackResponse.class) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                NoticeReadListPresenter.this.callback.getResult(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // The raw responseInfo.result is parsed here directly, rather than read through
                // getData.
                FeedbackResponse response = GsonUtils.fromJson(responseInfo.result, FeedbackResponse.class);
                NoticeReadListPresenter.this.callback.getResult(response);
            }
        };
        callback.setShowLoading(true);
        HttpRequest.get(url, callback);
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setCallback(NoticeReadListCallback callback) {
        this.callback = callback;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public interface NoticeReadListCallback {
        void getResult(FeedbackResponse response);
    }
}
