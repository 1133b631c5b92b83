/*
 * Fetches the grades and classes of a school. loadGradesAndClasses sends schoolId, token and ucId
 * to phone/getGradesClasses and passes the GradeAndClassBean to the callback's getResult on
 * success. All three values come from setters and are read at call time, so they must be set
 * before loading.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.GradeAndClassBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 年级、班级列表获取
 */

public class GradeClassPresenter {
    private Activity activity;
    private String schoolId;
    private String token;
    /**
     * Sent under the key "ucId".
     */
    private String userCenterId;
    private GradeClassCallback callback;

    public GradeClassPresenter(Activity activity) {
        this.activity = activity;
    }

    public void loadGradesAndClasses() {
        Map<String, String> params = new HashMap<>();
        // A value never set goes into the map as a null entry.
        params.put("schoolId", schoolId);
        params.put("token", token);
        params.put("ucId", userCenterId);
        String path = ApiUrls.appendParams("phone/getGradesClasses", null);
        HttpRequest.requestWithParams(path, params, new HttpRequest.JsonResponseCallback<GradeAndClassBean>(activity, GradeAndClassBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                GradeAndClassBean response = getResponse();
                callback.getResult(response);
            }
        });
    }

    public void setCallback(GradeClassCallback callback) {
        this.callback = callback;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserCenterId(String userCenterId) {
        this.userCenterId = userCenterId;
    }

    public interface GradeClassCallback {
        void getResult(GradeAndClassBean response);
    }
}
