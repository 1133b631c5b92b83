/*
 * Logs in with a mobile number and a chosen type by posting both. The parsed UserInfoBean is
 * passed to a listener, or null if the request fails. setType, setMobile and setListener must run
 * before login().
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.UserInfoBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过手机号和身份验证登录
 */

public class TypeChooseLoginPresenter {
    private Activity activity;
    private LoginListener listener;
    private String type,mobile;

    public TypeChooseLoginPresenter(Activity activity) {
        this.activity = activity;
    }
    public void login(){
        Map<String,String> params = new HashMap<>();
        // A type or mobile that was never set goes into the map as null.
        params.put("type",type);
        params.put("mobile",mobile);
        String url = ApiUrls.appendParams("phone/typeChooseLogin",null);
        HttpRequest.JsonResponseCallback<UserInfoBean> callback = new HttpRequest.JsonResponseCallback<UserInfoBean>(activity, UserInfoBean.class) {

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // The base failure handling runs before the listener receives null.
                listener.getResult(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.getResult(getResponse());
            }
        };
        // Error display is switched on before the request starts, so it is in effect when a
        // failure reaches the base handler.
        callback.setShowError(true);
        HttpRequest.requestWithParams(url, params, callback);

    }
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public  interface LoginListener {
        void getResult(UserInfoBean response);
    }
}
