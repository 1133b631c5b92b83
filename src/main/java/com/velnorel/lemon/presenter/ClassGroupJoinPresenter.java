/*
 * Adds users to a class group with all values carried in the URL. The group id and remark come
 * from the constructor and the user ids from setUserIds. joinClassGroup builds the query string
 * and hands the parsed BaseResponse to JoinCallback together with position.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;
import android.net.Uri;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

public class ClassGroupJoinPresenter {
    private Context context;
    private String classGroupId;
    private String remark;
    private String userIds;
    private int position;

    private JoinCallback listener;

    public interface JoinCallback {
        void onJoined(BaseResponse basicResult, int position);
    }

    public ClassGroupJoinPresenter(Context context, String classGroupId, String remark) {
        this.context = context;
        this.classGroupId = classGroupId;
        this.remark = remark;
    }

    public void joinClassGroup() {
        // remark is passed through Uri.encode, so a remark such as "new member" becomes
        // "new%20member" and cannot split the query string.
        String url = ApiUrls.appendParams("phone/imclassgroupuserfk/inserts?classgroupid="
               + classGroupId + "&remark1=" + Uri.encode(remark) + "&userids=" + userIds, null);
        // This overload takes no parameter map, because everything already travels in the URL.
        HttpRequest.request(url, new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // listener must be set before the response arrives, since it is called without a
                // null check.
                listener.onJoined(getBean(), position);
            }
        });
    }

    public void setListener(JoinCallback listener) {
        this.listener = listener;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
