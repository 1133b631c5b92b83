/*
 * Links a student account to a user. setUserId, setStudentLoginName and setStudentPassword fill
 * the three fields, addChild posts them to the add-children endpoint, and the parsed
 * StudentInfoBean goes to AddChildCallback. Only success is overridden; failures are left to the
 * base JsonResponseCallback.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.StudentInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class AddChildPresenter {
    private Activity activity;
    private String userId;
    private String studentLoginName;
    private String studentPassword;

    private AddChildCallback listener;

    public interface AddChildCallback {
        void onChildAdded(StudentInfoBean newChild);
    }

    public AddChildPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any field never set goes into the map as a null value. The password is sent exactly as set,
     * with no hashing here.
     */
    public void addChild() {
        Map<String, String> params = new HashMap<>();
        params.put("studentLoginName", studentLoginName);
        params.put("studentPassword", studentPassword);
        params.put("userId", userId);
        HttpRequest.request(ApiUrls.appendParams("phone/addChildren", null), params,
                new HttpRequest.JsonResponseCallback<StudentInfoBean>(activity, StudentInfoBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // listener is called without a null check, so setListener must run before
                        // the response arrives or this throws NullPointerException.
                        listener.onChildAdded(getBean());
                    }
                });
    }

    public void setListener(AddChildCallback listener) {
        this.listener = listener;
    }

    public void setStudentLoginName(String studentLoginName) {
        this.studentLoginName = studentLoginName;
    }

    public void setStudentPassword(String studentPassword) {
        this.studentPassword = studentPassword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
