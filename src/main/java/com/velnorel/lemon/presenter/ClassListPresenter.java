/*
 * Requests the class list for a school and grade. loadClassList posts schoolId, token, gradeId and
 * ucId to "phone/getClassList" and passes the parsed ClassResponse to the ClassListCallback. All
 * four values and the callback come from setters that must run first, and any value left unset is
 * sent as null. The Activity is handed to the JsonResponseCallback, which handles the reply.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.ClassResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ClassListPresenter {
    private Activity activity;
    private String ucId;
    private String token;
    private String gradeId;
    private String schoolId;
    private ClassListCallback callback;

    public ClassListPresenter(Activity activity) {
        this.activity = activity;
    }

    public void loadClassList() {
        final String url = "phone/getClassList";
        Map<String, String> params = new HashMap<>();
        // The four parameters go into the same map, so their order of setting does not matter,
        // only that each is set before the call.
        params.put("schoolId", schoolId);
        params.put("token", token);
        params.put("gradeId", gradeId);
        params.put("ucId", ucId);
        final String classListUrl = ApiUrls.appendParams(url, null);
        HttpRequest.requestWithParams(classListUrl, params, new HttpRequest.JsonResponseCallback<ClassResponse>(activity, ClassResponse.class) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // getData() is read after super.onSuccess. The callback is called without a null
                // check, so a reply before setCallback would fail here.
                callback.onClassesLoaded(getData());
            }
        });
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setCallback(ClassListCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }


    public void setUcId(String ucId) {
        this.ucId = ucId;
    }


    public interface ClassListCallback {
        void onClassesLoaded(ClassResponse response);

    }
}
