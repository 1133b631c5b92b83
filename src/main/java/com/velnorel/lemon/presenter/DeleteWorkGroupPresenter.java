/*
 * Deletes one work group by its id. deleteGroup appends groupId as the "id" query value of
 * "phone/imworkgroup/delete". It reports the BaseResponse and position to the
 * DeleteWorkGroupCallback once the reply is parsed.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

public class DeleteWorkGroupPresenter {
    private Context context;
    private DeleteWorkGroupCallback callback;
    private int position;
    private String groupId;

    public DeleteWorkGroupPresenter(Context context) {
        this.context = context;
    }

    public void deleteGroup() {
        // For example, groupId "7" gives "phone/imworkgroup/delete?id=7". Java string
        // concatenation turns a null groupId into "id=null".
        final String url = ApiUrls.appendParams("phone/imworkgroup/delete?id=" + groupId, null);
        HttpRequest.request(url, new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // position is read when the reply arrives, and the callback must already be set.
                callback.onDeleted(getData(), position);
            }
        });
    }

    public void setCallback(DeleteWorkGroupCallback callback) {
        this.callback = callback;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public interface DeleteWorkGroupCallback {
        void onDeleted(BaseResponse response, int position);
    }
}
