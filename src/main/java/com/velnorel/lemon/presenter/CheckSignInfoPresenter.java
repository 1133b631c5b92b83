/*
 * Fetches the user types of one user by posting userId to "phone/ckcheckininfo/getUserTypes". The
 * parsed CheckSignInfoPermissonBean is passed to the UserTypeCallback. userId and the callback
 * must both be set before requestUserTypes, and a failure gets only the base callback handling.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.CheckSignInfoPermissonBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CheckSignInfoPresenter {
    private Context context;
    private String userId;
    private UserTypeCallback callback;

    public CheckSignInfoPresenter(Context context) {
        this.context = context;
    }

    public void requestUserTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        final String url = ApiUrls.appendParams("phone/ckcheckininfo/getUserTypes", null);
        HttpRequest.requestWithParams(url, params, new HttpRequest.JsonResponseCallback<CheckSignInfoPermissonBean>(context, CheckSignInfoPermissonBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // getData() is read after super.onSuccess. The callback has no null check, so it
                // must already be set.
                callback.getResult(getData());
            }
        });
    }
    public void setCallback(UserTypeCallback callback) {
        this.callback = callback;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public interface UserTypeCallback {
        void getResult(CheckSignInfoPermissonBean bean);
    }
}
