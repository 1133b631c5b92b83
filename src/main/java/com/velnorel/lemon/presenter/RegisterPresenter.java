/*
 * Registers a new teacher or unit user. The registration bean is turned into JSON with Gson,
 * parsed back into a map with fastjson, and posted as parameters. The parsed UserInfoBean reply
 * goes to a listener. The user type fixed at construction picks the endpoint, and setRegisterInfo
 * and setListener must run before register().
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.RegisterIndentifyInfoBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.GsonUtils;

import java.util.Map;

/**
 * 注册服务
 */
public class RegisterPresenter {
    private String tag =getClass().getSimpleName();
    private RegisterIndentifyInfoBean registerInfo;
    private Activity activity;
    private RegisterPresenter.RegisterListener listener;
    private final int userType;
    public RegisterPresenter(Activity activity,int userType){
        this.activity = activity;
        this.userType = userType;
    }
    public void register(){

        // userType 1 registers a teacher, anything else a unit user
        String path = userType==1?"phone/registerTeacher":"phone/registerUnitUser";
        String url = ApiUrls.appendParams(path,null);
        // The serialize-then-parse round trip makes each top-level field of the bean one map
        // entry, keyed by its JSON name, and each entry is posted as a parameter.
        String jsonData = GsonUtils.toJson(registerInfo);
        // Logs the full JSON body at error level before it is sent.
        Log.e(tag,"start: "+jsonData);
        HttpRequest.requestWithParams(url, (Map) JSONObject.parse(jsonData), new HttpRequest.JsonResponseCallback<UserInfoBean>(activity, UserInfoBean.class) {

            // Failure has no override, so the listener is called only on success.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.getResult(getResponse());
            }
        });
    }

    public void setRegisterInfo(RegisterIndentifyInfoBean registerInfo) {
        this.registerInfo = registerInfo;
    }

    public void setListener(RegisterPresenter.RegisterListener listener) {
        this.listener = listener;
    }

    public  interface RegisterListener {
        void getResult(UserInfoBean result);
    }
}
