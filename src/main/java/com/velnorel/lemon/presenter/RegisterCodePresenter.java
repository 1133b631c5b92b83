/*
 * Checks a registration code against the server. submit() sends code either to the school-code
 * check or to the unit-code check, and both pass the PhoneRegisterResponse to the
 * RegisterCodeCallback. type, code and the callback are set first. The showLoading flag reaches
 * the response callback only on the school-code path.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.PhoneRegisterResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:检查注册码
 */

public class RegisterCodePresenter {
    private Activity activity;
    private RegisterCodeCallback callback;
    private String code;
    /**
     * The value 1 selects the school-code check. The default 0, like every other value, selects
     * the unit-code check.
     */
    private int type;
    /**
     * Starts as true and is read only by checkSchoolCode.
     */
    private boolean showLoading = true;

    public RegisterCodePresenter(Activity activity) {
        this.activity = activity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCallback(RegisterCodeCallback callback) {
        this.callback = callback;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void submit() {
        // type 1 checks a school code, any other type an organisation code
        if (type == 1) {
            checkSchoolCode();
        } else {
            checkUnitCode();
        }
    }

    private void checkUnitCode() {
        Map<String, String> params = new HashMap<>();
        // The unit check sends the code under the key "orgCode" to "phone/checkUnitCode".
        params.put("orgCode", code);
        final String url = ApiUrls.appendParams("phone/checkUnitCode", null);
        final HttpRequest.JsonResponseCallback<PhoneRegisterResponse> responseCallback = new HttpRequest.JsonResponseCallback<PhoneRegisterResponse>(activity, PhoneRegisterResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // getData() is read after super.onSuccess. The callback has no null check, so it
                // must be set before submit.
                callback.onRegisterChecked(getData());
            }
        };
        HttpRequest.requestWithParams(url, params, responseCallback);
    }

    private void checkSchoolCode() {
        Map<String, String> params = new HashMap<>();
        // The school check sends the same code under "schoolCode" to "phone/checkSchoolCode".
        params.put("schoolCode", code);
        final String url = ApiUrls.appendParams("phone/checkSchoolCode", null);
        final HttpRequest.JsonResponseCallback<PhoneRegisterResponse> responseCallback = new HttpRequest.JsonResponseCallback<PhoneRegisterResponse>(activity, PhoneRegisterResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                callback.onRegisterChecked(getData());
            }
        };
        HttpRequest.requestWithParams(url, params, responseCallback);
        responseCallback.setShowLoading(showLoading);
    }

    public interface RegisterCodeCallback {
        void onRegisterChecked(PhoneRegisterResponse response);
    }
}
