/*
 * Saves a user's mobile number by posting it with the user id, a check code and a token. The
 * parsed BaseResponse is passed to a listener. All four values and the listener come from setters
 * that must run before save().
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存手机号
 */

public class MobileSaver {
    private Activity activity;
    private String mobile,userId,checkCode,token;
    private SaveListener listener;
    private String tag = getClass().getSimpleName();
    public MobileSaver(Activity activity) {
        this.activity = activity;
    }
    public void save(){
        Map<String,String> params = new HashMap<>();
        // Any value that was never set is put into the map as null.
        params.put("mobile",mobile);
        params.put("userId",userId);
        params.put("checkCode",checkCode);
        params.put("token",token);
        String url = ApiUrls.appendParams("phone/saveMobile",null);
        HttpRequest.JsonResponseCallback<BaseResponse> callback = new HttpRequest.JsonResponseCallback<BaseResponse>(activity, BaseResponse.class) {

            // Only success is overridden, so the listener hears nothing when the request fails.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.getResult(getResponse());
            }


        };
        HttpRequest.requestWithParams( url, params,callback);
        callback.setShowLoading(false);
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public  interface SaveListener {
        void getResult(BaseResponse result);
    }
}
