/*
 * Requests the department list from phone/getDeptList, sending schoolId, token and ucId as request
 * parameters. The parsed DeptBean goes to the registered DeptListCallback. The setters must be
 * called before loadDeptList, because the parameter map is built from the fields at call time.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.DeptBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录
 */

public class DeptPresenter {
    private String schoolId;
    private String token; //验证
    private String ucId;
    private Activity activity;
    private DeptListCallback callback;

    public DeptPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 部门列表
     */
    public void loadDeptList() {
        // Each value goes in under its own key. A field that was never set is put into the HashMap
        // as a null value.
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", schoolId);
        params.put("token", token);
        params.put("ucId", ucId);

        HttpRequest.request(ApiUrls.appendParams("phone/getDeptList", null), params, new HttpRequest.JsonResponseCallback<DeptBean>(activity, DeptBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // super.onSuccess handles the raw response first, then getData is read and passed
                // unchanged to the callback.
                callback.getResult(getData());
            }
        });
    }

    public interface DeptListCallback {
        void getResult(DeptBean data);
    }

    public void setCallback(DeptListCallback callback) {
        this.callback = callback;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUcId(String ucId) {
        this.ucId = ucId;
    }
}
