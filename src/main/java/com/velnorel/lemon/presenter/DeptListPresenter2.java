/*
 * Loads the department list for an organisation. loadDepartments pairs the current user id from
 * UserInfoBean with the orgId from setOrgId, posts them to the simple department-info endpoint,
 * and hands the parsed AllDeptResult to DeptCallback.getResult. Failures are left to the base
 * callback.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import jiguang.chat.entity.AllDeptResult;
import com.velnorel.lemon.bean.UserInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class DeptListPresenter2 {
    private Activity activity;
    private String orgId;

    private DeptCallback listener;

    public interface DeptCallback {
        void getResult(AllDeptResult deptResult);
    }

    public DeptListPresenter2(Activity activity) {
        this.activity = activity;
    }

    public void loadDepartments() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfoBean.getInstance(activity).getUserId());
        // An orgId that was never set goes into the map as null.
        params.put("orgId", orgId);
        HttpRequest.request(ApiUrls.appendParams("phone/getSimpleDepartInfo", null), params,
                new HttpRequest.JsonResponseCallback<AllDeptResult>(activity, AllDeptResult.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // setListener must be called before loadDepartments, because listener is
                        // used without a null check.
                        listener.getResult(getBean());
                    }
                });
    }

    public void setListener(DeptCallback listener) {
        this.listener = listener;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
