/*
 * Logs in with a mobile number and a check code by posting both, marks the request as a login
 * request, and hands a successful reply to the callback. The mobile number, the check code and the
 * callback must all be set before login.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class NumLoginPresenter {
    private Activity activity;
    private NumLoginCallback callback;
    private String checkCode;
    private String mobile;

    public NumLoginPresenter(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        Map<String, String> params = new HashMap<>();
        params.put("checkCode", checkCode);
        params.put("mobile", mobile);

        String url = ApiUrls.appendParams("phone/numLogin", null);
        // The local name callback hides the field, which is why the handler reaches the caller
        // through NumLoginPresenter.this.callback.
        HttpRequest.JsonResponseCallback<CheckVertifyCodeResponse> callback = new HttpRequest.JsonResponseCallback<CheckVertifyCodeResponse>(activity, CheckVertifyCodeResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                NumLoginPresenter.this.callback.getResult(getData());
            }
        };
        // Set on the handler before post, so the flag is already in place when the request goes
        // out.
        callback.setLoginRequest(true);

        HttpRequest.post(url, params, callback);

    }

    public void setCallback(NumLoginCallback callback) {
        this.callback = callback;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public interface NumLoginCallback {
        void getResult(CheckVertifyCodeResponse response);
    }
}
