/*
 * Binds a student to the logged-in user by posting the student id and token, set beforehand,
 * together with the stored user's id and ucId. Only a successful reply reaches the callback, so
 * setCallback must be called before that reply arrives.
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

public class BindStudentPresenter {
    private Activity activity;
    private String token;
    private String studentId;
    private BindStudentCallback callback;
    private int position;

    public BindStudentPresenter(Activity activity) {
        this.activity = activity;
    }

    public void bind() {
        // Read at call time. bind expects a stored user, because its id and ucId are read with no
        // null check.
        UserInfoBean user = SpHelper.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        // studentId and token go exactly as the setters left them, or null if a setter was never
        // called.
        params.put("studentId", studentId);
        params.put("token", token);
        //传用户id
        params.put("userId", user.getUserId());
        //传UC
        params.put("ucId", user.getUcId());

        String url = ApiUrls.appendParams("phone/gudBindStudent", null);
        HttpRequest.post(url, params, new HttpRequest.JsonResponseCallback<BaseResponse>(activity, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                BindStudentPresenter.this.callback.onResult(getData(), position);
            }
        });
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setCallback(BindStudentCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public interface BindStudentCallback {
        void onResult(BaseResponse response, int position);
    }
}
