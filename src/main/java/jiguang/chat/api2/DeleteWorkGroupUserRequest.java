/*
 * Sends a delete request for one work-group user record and passes the decoded BaseResponse to a
 * callback on success. Set the record ID and the callback before calling requestDelete.
 */
package jiguang.chat.api2;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import jiguang.chat.api.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;

public class DeleteWorkGroupUserRequest {

    private Context context;

    private String recordId;

    private Callback2 callback;

    public DeleteWorkGroupUserRequest(Context context) {
        this.context = context;
    }

    public void requestDelete() {
        // The ID is concatenated straight into the query string; if it was never set, it appears
        // as the text null.
        String url = "phone/imworkgroupuserfk/delete?id=" + recordId;
        HttpRequest.request(ApiUrls.buildUrl(url), new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Success path only; a failed request never reaches the callback from this class.
                callback.onResult(this.getData());
            }
        });
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface  Callback2 {
        void onResult(BaseResponse baseResponse);
    }

}
