/*
 * Removes a student binding for the logged-in user by posting the student id and token with the
 * stored user's id and ucId. The position set beforehand comes back with the reply, so the caller
 * can find the list item the request was for. Only a successful reply reaches the callback.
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

public class UnbindStudentPresenter {
    private Activity activity;
    private String token;
    private String studentId;
    private UnbindStudentCallback callback;
    /**
     * Defaults to 0 if setPosition is never called. It is read when the reply arrives, not when
     * unbind is called.
     */
    private int position;

    public UnbindStudentPresenter(Activity activity) {
        this.activity = activity;
    }

    public void unbind() {
        // A stored user is required, because its id and ucId are read with no null check.
        UserInfoBean user = SpHelper.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("studentId", studentId);
        params.put("token", token);
        //传用户id
        params.put("userId", user.getUserId());
        //传UC
        params.put("ucId", user.getUcId());

        String url = ApiUrls.appendParams("phone/gudUnBindStudent", null);
        HttpRequest.post(url, params, new HttpRequest.JsonResponseCallback<BaseResponse>(activity, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                UnbindStudentPresenter.this.callback.onResult(getData(), position);
            }
        });
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCallback(UnbindStudentCallback callback) {
        this.callback = callback;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public interface UnbindStudentCallback {
        void onResult(BaseResponse response, int position);
    }
}
