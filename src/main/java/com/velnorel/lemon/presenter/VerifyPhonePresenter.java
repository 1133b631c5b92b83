/*
 * Checks a mobile number by posting it as "mobile" to "phone/mobileCheck". On success the
 * VertifyPhoneNumResponse goes to getResult, and a failed request calls onFailure. The loading
 * display of the response callback is turned off. The callback must be set beforehand, because
 * both paths call it without a null check.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.VertifyPhoneNumResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class VerifyPhonePresenter {
    private Activity activity;
    private VerifyPhoneCallback callback;
    private String mobile;
    private String logTag = this.getClass().getSimpleName();
    public VerifyPhonePresenter(Activity activity) {
        this.activity = activity;
    }

    public void checkMobile() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        final String url = ApiUrls.appendParams("phone/mobileCheck", null);
        final HttpRequest.JsonResponseCallback<VertifyPhoneNumResponse> responseCallback = new HttpRequest.JsonResponseCallback<VertifyPhoneNumResponse>(activity, VertifyPhoneNumResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                callback.getResult(getData());
            }

            // Unlike onSuccess, this override does not call the super method. The base failure
            // handling is skipped, and only the callback's onFailure runs.
            @Override
            public void onFailure(HttpException e, String s) {
                //请求失败
                callback.onFailure();
            }
        };
        HttpRequest.requestWithParams(url, params, responseCallback);
        // Switches off the loading display for this response callback by passing false.
        responseCallback.setShowLoading(false);
    }
    public void setCallback(VerifyPhoneCallback callback) {
        this.callback = callback;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public interface VerifyPhoneCallback {
        void getResult(VertifyPhoneNumResponse response);

        void onFailure();
    }

}
