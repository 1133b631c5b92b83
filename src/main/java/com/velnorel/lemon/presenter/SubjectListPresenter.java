/*
 * Fetches the subject list for a school. The caller sets schoolId, ucId and token, and
 * loadSubjects posts all three with loading shown, delivering the parsed GradeListResponse through
 * SubjectCallback.onGradesLoaded.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.GradeListResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SubjectListPresenter {
    private Activity activity;
    private String schoolId;
    private String ucId;
    private String token;

    private SubjectCallback listener;

    public interface SubjectCallback {
        void onGradesLoaded(GradeListResponse grades);
    }

    public SubjectListPresenter(Activity activity) {
        this.activity = activity;
    }

    public void loadSubjects() {
        // All three values are sent even when unset, as null entries in the map; the token travels
        // as an ordinary form parameter.
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", schoolId);
        params.put("token", token);
        params.put("ucId", ucId);
        String url = ApiUrls.appendParams("phone/getSubjectsBySchoolId", null);
        HttpRequest.JsonResponseCallback<GradeListResponse> callback = new HttpRequest.JsonResponseCallback<GradeListResponse>(activity, GradeListResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // There is no null check, so setListener must come before loadSubjects.
                listener.onGradesLoaded(getBean());
            }
        };
        // Each call creates a new callback, so loading is enabled on it every time.
        callback.setShowLoading(true);
        HttpRequest.request(url, params, callback);
    }

    public void setListener(SubjectCallback listener) {
        this.listener = listener;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setUcId(String ucId) {
        this.ucId = ucId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
