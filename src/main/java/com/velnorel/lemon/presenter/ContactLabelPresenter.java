/*
 * Fetches the current user's contact labels from phone/getLabelList and passes the result to the
 * callback's getResult. The callback is read when the reply arrives, so setCallback must be called
 * before then.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.ContactLabelListBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人标签获取
 */

public class ContactLabelPresenter {
    private Activity activity;
    private ContactLabelCallback callback;

    public ContactLabelPresenter(Activity activity) {
        this.activity = activity;
    }

    public void loadLabels(){
        Map<String,String> params = new HashMap<>();
        // The user id is read on each call, so the request always matches the user at call time.
        params.put("userId", UserInfoBean.getInstance(activity).getUserId());

        String path = ApiUrls.appendParams("phone/getLabelList",null);
        HttpRequest.requestWithParams(path, params, new HttpRequest.JsonResponseCallback<ContactLabelListBean>(activity,ContactLabelListBean.class){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                callback.getResult(getResponse());
            }
        });
    }

    public void setCallback(ContactLabelCallback callback) {
        this.callback = callback;
    }

    public interface ContactLabelCallback{
        void getResult(ContactLabelListBean response);
    }
}
