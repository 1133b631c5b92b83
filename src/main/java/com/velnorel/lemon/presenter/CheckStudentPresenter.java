/*
 * Verifies a student's login name and password by posting them, then hands the parsed reply to the
 * callback. flag is a caller-owned marker that travels with each request: check takes a snapshot
 * of it when sending, and the reply handler writes that snapshot back before the callback runs.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.CheckStudentCodeResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CheckStudentPresenter {
    private Activity activity;
    private String loginName;
    private boolean flag;
    /**
     * Sent as the plain "password" form field.
     */
    private String password;
    private CheckStudentCallback callback;

    public CheckStudentPresenter(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        // Example: setFlag(true), check(), setFlag(false), check(). Whichever reply arrives first,
        // isFlag inside its getResult reads its own request's value: true for the first request
        // and false for the second.
        final boolean requestFlag = flag;
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        params.put("password", password);

        String url = ApiUrls.appendParams("phone/checkStudent", null);
        HttpRequest.post(url, params, new HttpRequest.JsonResponseCallback<CheckStudentCodeResponse>(activity,CheckStudentCodeResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Only success reaches the callback. setCallback must run before check. isFlag
                // gives the flag of the request this reply answers.
                flag = requestFlag;
                CheckStudentPresenter.this.callback.getResult(getData());
            }
        });
    }

    public void setCallback(CheckStudentCallback callback) {
        this.callback = callback;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * flag only holds caller state; each reply restores the value it had when its check was sent.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isFlag() {
        return flag;
    }

    public interface CheckStudentCallback {
        void getResult(CheckStudentCodeResponse response);
    }
}
