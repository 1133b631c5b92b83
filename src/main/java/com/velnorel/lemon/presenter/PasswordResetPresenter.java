/*
 * Resets the password for a mobile number by posting the number, the hashed new password and a
 * check code. The parsed BaseResponse is passed to a listener. setMobile, setPassword,
 * setCheckCode and setListener must all come before resetPassword(), which reads the fields when
 * it runs.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import com.velnorel.lemon.util.CommonUtils;

/**
 * 密码重置服务
 */

public class PasswordResetPresenter {
    private ResetListener listener;
    private Context context;
    private String mobile,password,checkCode;
    public PasswordResetPresenter(Context context){
        this.context = context;
    }
    public void resetPassword(){
        // A mobile or check code that was never set goes into the map as null.
        Map<String,String> params = new HashMap<>();
        params.put("mobile",mobile);
        // "pwd" carries CommonUtils.md5(password) rather than the password as typed.
        params.put("pwd", CommonUtils.md5(password));
        params.put("checkCode",checkCode);
        String url = ApiUrls.appendParams("phone/getBackPassword",null);
        HttpRequest.requestWithParams(url, params, new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {

            // Only a successful reply reaches onReset; on failure the listener is not called.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.onReset(getResponse());
            }
        });
    }
    public void setListener(ResetListener listener){
        this.listener = listener;
    }
    public void setMobile(String mobile){
        this.mobile = mobile;
    }
    /**
     * Stored as typed; it is hashed only inside resetPassword().
     */
    public void setPassword(String password) {
        this.password = password;
    }
    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
    /**
     * 密码重置的回调
     */
    public interface ResetListener{
        void onReset(BaseResponse result);
    }
}
