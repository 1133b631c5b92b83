/*
 * Loads class-group information keyed by the signed-in user. The user is read once from SpHelper
 * in the constructor. loadClassInfo sends that user's id as "paraId" to
 * "phone/imclassgroup/loadClassInfo" and returns the AvailableGroupBean together with position to
 * the ClassInfoCallback.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.AvailableGroupBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

public class ClassInfoPresenter {
    private Context context;
    /**
     * Captured at construction, so this instance does not see later changes to the stored user
     * info.
     */
    private final UserInfoBean user;
    private int position;
    private ClassInfoCallback callback;

    public ClassInfoPresenter(Context context) {
        this.context = context;
        user = SpHelper.getInstance().getUserInfo();

    }

    public void loadClassInfo() {
        StringBuilder sb = new StringBuilder();
        final String url = "phone/imclassgroup/loadClassInfo?";
        // For example, a user id of 42 gives "phone/imclassgroup/loadClassInfo?paraId=42".
        sb.append(url).append("paraId=").append(user.getUserId());
        final String classInfo = ApiUrls.appendParams(sb.toString(), null);
        HttpRequest.request(classInfo, new HttpRequest.JsonResponseCallback<AvailableGroupBean>(context, AvailableGroupBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // position is read when the reply arrives, not when the request is sent.
                callback.onClassInfoLoaded(getData(), position);
            }
        });
    }


    public void setCallback(ClassInfoCallback callback) {
        this.callback = callback;
    }

    public interface ClassInfoCallback {
        void onClassInfoLoaded(AvailableGroupBean bean, int position);
    }
}
