/*
 * Fetches the children of a user. setUserId supplies the only parameter, loadChildren posts it to
 * the children-list endpoint, and the parsed StudentInfoBean is passed to
 * ChildrenCallback.onChildrenLoaded. Failures are left to the base JsonResponseCallback.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.StudentInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ChildrenListPresenter {
    private Activity activity;
    private String userId;

    private ChildrenCallback listener;

    public interface ChildrenCallback {
        void onChildrenLoaded(StudentInfoBean children);
    }

    public ChildrenListPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a fresh map and callback, so overlapping calls each report on their own to
     * the same listener.
     */
    public void loadChildren() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        HttpRequest.request(ApiUrls.appendParams("phone/getchildrenList", null), params,
                new HttpRequest.JsonResponseCallback<StudentInfoBean>(activity, StudentInfoBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // The listener is dereferenced directly, so setListener must be called
                        // before loadChildren.
                        listener.onChildrenLoaded(getBean());
                    }
                });
    }

    public void setListener(ChildrenCallback listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
