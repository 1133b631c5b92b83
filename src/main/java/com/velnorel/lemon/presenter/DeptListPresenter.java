/*
 * Loads the organisation and department list for the stored user. loadDepartments sends the user
 * id and login user type to phone/getOrgAndDepartList and passes the AllDeptResult to the
 * callback's onLoaded. The callback is called only on success and must be set before the reply
 * arrives.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import jiguang.chat.entity.AllDeptResult;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 所属部门列表获取
 */

public class DeptListPresenter {
    private Context context;
    private DeptListCallback callback;

    public DeptListPresenter(Context context) {
        this.context = context;
    }

    public void loadDepartments() {
        Map<String, String> params = new HashMap<>();
        // The user is read from SpHelper on each call, not kept in a field.
        UserInfoBean currentUser = SpHelper.getInstance().getUserInfo();
        params.put("userId", currentUser.getUserId());
        params.put("type", currentUser.getLoginUserType());
        String path = ApiUrls.appendParams("phone/getOrgAndDepartList", null);
        HttpRequest.requestWithParams(path, params, new HttpRequest.JsonResponseCallback<AllDeptResult>(context, AllDeptResult.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                AllDeptResult response = getResponse();
                callback.onLoaded(response);
            }
        });
    }

    public void setCallback(DeptListCallback callback) {
        this.callback = callback;
    }

    public interface DeptListCallback {
        void onLoaded(AllDeptResult response);
    }
}
