/*
 * Deletes a child from a user's account by posting the student user id and the user id. The parsed
 * StudentInfoBean reply is handed to a listener. Both ids and the listener come from setters that
 * must run before delete(). The ids are read when delete() runs, and the listener when the reply
 * arrives.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.StudentInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除孩子
 */

public class ChildrenDeleter {
    private Activity activity;
    private DeleteListener listener;
    private String studentUserId;
    private String userId;
    public ChildrenDeleter(Activity activity) {
        this.activity = activity;
    }
    public void delete(){
        // An id that was never set goes into the map as a null value.
        Map<String,String> params = new HashMap<>();
        params.put("studentUserId",studentUserId);
        params.put("userId",userId);
        String url = ApiUrls.appendParams("phone/deleteChildren",null);
        HttpRequest.requestWithParams(url, params, new HttpRequest.JsonResponseCallback<StudentInfoBean>(activity, StudentInfoBean.class) {

            // Only success is overridden, so on failure the listener is not called at all.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.onDeleted(getResponse());
            }
        });
    }
    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
    public void setStudentUserId(String studentUserId) {
        this.studentUserId = studentUserId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public interface DeleteListener {
        void onDeleted(StudentInfoBean result);
    }
}
