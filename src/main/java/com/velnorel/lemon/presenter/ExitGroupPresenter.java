/*
 * Removes the signed-in user from a work group. exitGroup reads the user id from SpHelper at call
 * time and posts it as "userid", with groupId as "workgroupid", to
 * "phone/imworkgroupuserfk/exitGroup". The BaseResponse is passed to the ExitGroupCallback.
 * groupId and the callback must be set before exitGroup runs.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ExitGroupPresenter {
    private Activity activity;

    private ExitGroupCallback callback;
    private String groupId;
    public ExitGroupPresenter(Activity activity) {
        this.activity = activity;
    }

    public void exitGroup() {
        UserInfoBean userInfoBeanUserInfo = SpHelper.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        // This endpoint takes the lowercase keys "userid" and "workgroupid", unlike the "userId"
        // key used by other requests in this package.
        params.put("userid", userInfoBeanUserInfo.getUserId());
        params.put("workgroupid", groupId);

        final String url = ApiUrls.appendParams("phone/imworkgroupuserfk/exitGroup", null);
        HttpRequest.requestWithParams(url, params, new HttpRequest.JsonResponseCallback<BaseResponse>(activity, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // getData() is read after super.onSuccess, and the callback is not null-checked.
                callback.onExited(getData());
            }
        });
    }

    public void setCallback(ExitGroupCallback callback) {
        this.callback = callback;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public interface ExitGroupCallback {
        void onExited(BaseResponse baseResponse);
    }
}
