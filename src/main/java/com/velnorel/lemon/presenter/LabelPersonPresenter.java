/*
 * Loads a list of people using one of three queries chosen by queryType. buildParams and buildUrl
 * switch on the same cases, so for types 1 to 3 the parameters match the path. loadPersons sends
 * the request and passes the LablePersonCommonBean with position to getResult, or calls onFailure
 * when the request fails. The caller sets queryType, the ids that type needs, position and the
 * callback before loadPersons.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.LablePersonCommonBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class LabelPersonPresenter {
    private Activity activity;
    private String courseId;
    private String gradeId;
    private String labelId;
    private String deptId;
    private LabelPersonCallback callback;
    private int position;
    private int queryType;

    public LabelPersonPresenter(Activity activity) {
        this.activity = activity;
    }

    // query type 1: by department, 2: by course and grade, 3: by label
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        final String deptIdKey = "deptId";
        final String gradeIdKey = "gradeId";
        final String courseIdKey = "courseId";
        final String userIdKey = "userId";
        // Types 2 and 3 also read the signed-in user's id from SpHelper at call time. Any other
        // value, including the default 0, leaves the map empty.
        switch (queryType) {
            case 2:
                params.put(courseIdKey, courseId);
                params.put(userIdKey, SpHelper.getInstance().getUserInfo().getUserId());
                params.put(gradeIdKey, gradeId);
                break;
            case 1:
                //一个参数
                params.put(deptIdKey, deptId);
                break;
            case 3:
                // The label query uses literal keys instead of the local constants, but sends the
                // same "userId" name.
                params.put("labelId", labelId);
                params.put("userId", SpHelper.getInstance().getUserInfo().getUserId());
                break;
        }

        return params;
    }

    private String buildUrl() {
        // Starts empty, so a queryType outside 1 to 3 passes "" to appendParams.
        String url = "";
        switch (queryType) {
            case 2:
                url = "phone/getUserListByCourseAndGrade";
                break;
            case 1:
                url = "phone/findUsersByDeptId";
                break;
            case 3:
                url = "phone/getLabelDetail";
                break;
        }
        return url;
    }

    public void loadPersons() {
        Map<String, String> params = buildParams();
        final String url = ApiUrls.appendParams(buildUrl(), null);
        HttpRequest.requestWithParams(url, params, new HttpRequest.JsonResponseCallback<LablePersonCommonBean>(activity, LablePersonCommonBean.class) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // The failure path null-checks the callback after the base handling has run. The
                // success path below does not, so setCallback is still required before loading.
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // position is read when the reply arrives, so the position passed to getResult is
                // the value set most recently.
                callback.getResult(getData(), position);
            }
        });
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setCallback(LabelPersonCallback callback) {
        this.callback = callback;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public interface LabelPersonCallback {
        void getResult(LablePersonCommonBean bean, int position);

        void onFailure();
    }
}
