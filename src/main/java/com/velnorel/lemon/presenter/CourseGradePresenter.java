/*
 * Fetches the grades for one course. loadGrade sends the stored user's org id as schoolId, the
 * course id and the user id to phone/getGradeByCourse, then returns the reply together with
 * gradeId. setCourseId must come before loadGrade; gradeId is never sent, only handed back to the
 * callback.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.LableGradeResponse;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过课程获取年级
 */

public class CourseGradePresenter {
    private String courseId;
    /**
     * Defaults to 0 and only travels back to the caller with the reply.
     */
    private int gradeId;
    private Activity activity;
    private CourseGradeCallback callback;

    public CourseGradePresenter(Activity activity) {
        this.activity = activity;
    }

    public void loadGrade() {
        Map<String, String> params = new HashMap<>();
        UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfo();
        // The school id sent is the stored user's org id.
        String schoolId = userInfoBean.getOrgId();
        params.put("schoolId", schoolId);
        params.put("courseId", courseId);
        params.put("userId", userInfoBean.getUserId());
        HttpRequest.requestWithParams(ApiUrls.appendParams("phone/getGradeByCourse", null), params, new HttpRequest.JsonResponseCallback<LableGradeResponse>(activity, LableGradeResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // gradeId is read when the reply arrives, so a setGradeId call between the request
                // and its reply changes the value handed back.
                callback.getResult2(getResponse(), gradeId);
            }
        });
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCallback(CourseGradeCallback callback) {
        this.callback = callback;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public interface CourseGradeCallback {
        void getResult2(LableGradeResponse response, int gradeId);
    }
}
