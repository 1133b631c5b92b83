/*
 * Loads the course list for an organisation. loadCourses sends the current user's id together with
 * the orgId given by setOrgId, and passes the parsed CourseInfoListBean to
 * CourseCallback.getResult. Failures are left to the base callback.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.CourseInfoListBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CourseListPresenter {
    private Activity activity;
    private String orgId;

    private CourseCallback listener;

    public interface CourseCallback {
        void getResult(CourseInfoListBean bean);
    }

    public CourseListPresenter(Activity activity) {
        this.activity = activity;
    }

    public void loadCourses() {
        Map<String, String> params = new HashMap<>();
        // The user id is looked up on every call, so it is whatever UserInfoBean.getInstance
        // returns at the moment of the request.
        params.put("userId", UserInfoBean.getInstance(activity).getUserId());
        params.put("orgId", orgId);
        HttpRequest.request(ApiUrls.appendParams("phone/getSimpleCourseInfo", null), params,
                new HttpRequest.JsonResponseCallback<CourseInfoListBean>(activity, CourseInfoListBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // There is no null check on listener, so call setListener before
                        // loadCourses.
                        listener.getResult(getBean());
                    }
                });
    }

    public void setListener(CourseCallback listener) {
        this.listener = listener;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
