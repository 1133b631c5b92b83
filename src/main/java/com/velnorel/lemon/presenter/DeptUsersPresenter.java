/*
 * Loads the users of one department by posting deptId to "phone/findUsersByDeptId". The
 * InvitingUserBean is passed to the DeptUsersCallback. buildParams and buildUrl supply the
 * parameter map and the fixed path. deptId, index, total and the callback are set through setters
 * before loadUsers.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.InvitingUserBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the users of one department. index and total are caller state kept here; each reply hands
 * back the total and restores the index that its request was sent with.
 */
public class DeptUsersPresenter {
    private Activity activity;
    private String deptId;
    private DeptUsersCallback callback;
    private int index;
    private int total;

    public DeptUsersPresenter(Activity activity) {
        this.activity = activity;
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        //一个参数
        params.put("deptId", deptId);
        return params;
    }

    private String buildUrl() {
        String url = "phone/findUsersByDeptId";
        return url;
    }

    public void loadUsers() {
        Map<String, String> params = buildParams();
        final String url = ApiUrls.appendParams(buildUrl(), null);
        // These are copied into finals because the anonymous callback runs later. For example:
        // send with index 3, then call setIndex(5) before the reply, and the reply sets index back
        // to 3.
        final int requestIndex = index;
        final int requestTotal = total;
        HttpRequest.requestWithParams(url, params, new HttpRequest.JsonResponseCallback<InvitingUserBean>(activity, InvitingUserBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                index = requestIndex;
                // The total handed on is the value from send time, not what getTotal() returns
                // when the reply arrives.
                callback.onUsersLoaded(getData(), requestTotal);
            }
        });
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCallback(DeptUsersCallback callback) {
        this.callback = callback;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public int getIndex() {
        return index;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public interface DeptUsersCallback {
        void onUsersLoaded(InvitingUserBean bean, int total);
    }
}
