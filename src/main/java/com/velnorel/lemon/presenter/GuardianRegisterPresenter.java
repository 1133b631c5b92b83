/*
 * Registers a guardian. The caller supplies a RegisterIndentifyInfoBean and a RegisterCallback,
 * and registerGuardian turns the bean into request parameters and passes the parsed UserInfoBean
 * to the callback.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.RegisterIndentifyInfoBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.GsonUtils;

import java.util.Map;

public class GuardianRegisterPresenter {
    private Activity activity;
    private RegisterIndentifyInfoBean registerInfo;

    private RegisterCallback listener;

    public interface RegisterCallback {
        void getResult(UserInfoBean result);
    }

    public GuardianRegisterPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * setRegisterInfo must run first. The map produced by fastjson is passed through a raw Map
     * cast, so its values keep their JSON types, such as numbers or nested objects, rather than
     * being strings.
     */
    public void registerGuardian() {
        // 注册信息先转成 JSON，再解析成请求参数
        HttpRequest.request(ApiUrls.appendParams("phone/registerGuardian", null),(Map) JSONObject.parse(GsonUtils.toJson(registerInfo)),
                new HttpRequest.JsonResponseCallback<UserInfoBean>(activity, UserInfoBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // There is no null check on listener, so call setListener before
                        // registerGuardian.
                        listener.getResult(getBean());
                    }
                });
    }

    public void setRegisterInfo(RegisterIndentifyInfoBean registerInfo) {
        this.registerInfo = registerInfo;
    }

    public void setListener(RegisterCallback listener) {
        this.listener = listener;
    }
}
