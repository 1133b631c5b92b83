/*
 * Fetches the grade list of a school. loadGradeList sends schoolId, token and ucId to
 * phone/getGradeList and passes the GradeListResponse to the callback's onLoaded on success. The
 * three values come from setters, are read at call time, and must be set before loadGradeList.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.GradeListResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 年级列表获取
 */

public class GradeListPresenter {
    private Activity activity;
    private String schoolId;
    private String token;
    /**
     * Sent under the key "ucId".
     */
    private String userCenterId;
    private GradeListCallback callback;

    public GradeListPresenter(Activity activity) {
        this.activity = activity;
    }

    public void loadGradeList() {
        Map<String, String> params = new HashMap<>();
        // Each field is read when the request is built, so setting it later affects only later
        // calls.
        params.put("schoolId", schoolId);
        params.put("token", token);
        params.put("ucId", userCenterId);
        String path = ApiUrls.appendParams("phone/getGradeList", null);
        HttpRequest.requestWithParams(path, params, new HttpRequest.JsonResponseCallback<GradeListResponse>(activity, GradeListResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                GradeListResponse response = getResponse();
                callback.onLoaded(response);
            }
        });
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setCallback(GradeListCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserCenterId(String userCenterId) {
        this.userCenterId = userCenterId;
    }

    public interface GradeListCallback {
        void onLoaded(GradeListResponse response);
    }
}
