/*
 * Posts one app-usage record for the stored user, tagged with the app id and with school and
 * region ids derived from the user's login type. recordUsage reloads the user on each call and
 * keeps it in a field that the two private id helpers read, so those helpers only make sense after
 * that assignment. setAppId should run before recordUsage. The callback is optional and hears only
 * of successful replies.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class AppUsagePresenter {
    private Context context;
    private AppUsageCallback callback;
    /**
     * Sent as "appid"; it stays null until setAppId is called.
     */
    private String appId;
    private UserInfoBean user;


    public AppUsagePresenter(Context context) {
        this.context = context;
    }

    /**
     * An empty login type gives "", "Executive" gives the user's own orgId, and any other type
     * gives parentOrgId. The match is case-sensitive, so "executive" takes the last branch.
     */
    private String getRegionId() {
        if (TextUtils.isEmpty(user.getLoginUserType())) {
            return "";
        }

        if (user.getLoginUserType().equals("Executive")) {
            return user.getOrgId();
        }

        return user.parentOrgId;
    }

    /**
     * Mirrors getRegionId, but an executive sends no school. Example: a non-executive with orgId
     * S1 and parentOrgId R1 sends school S1 and region R1. An executive with orgId R1 sends school
     * "" and region R1.
     */
    private String getSchoolId() {
        if (TextUtils.isEmpty(user.getLoginUserType())) {
            return "";
        }

        if (user.getLoginUserType().equals("Executive")) {
            return "";
        }

        return user.getOrgId();
    }


    /**
     * 记录app使用情况
     */
    public void recordUsage() {
        user = SpHelper.getInstance().getUserInfo();
        // Returning here also keeps the id helpers from reading a null user.
        if (user == null) return;

        Map<String, String> params = new HashMap<>();
        params.put("accessUserId", user.getUserId());
        params.put("appid", appId);
        params.put("accessSources", "android");
        params.put("accessSchoolId", getSchoolId());
        params.put("accessRegionId", getRegionId());

        String url = ApiUrls.appendParams("phone/biapplicationusage/insert", null);
        HttpRequest.JsonResponseCallback<BaseResponse> responseCallback = new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (AppUsagePresenter.this.callback != null) {
                    AppUsagePresenter.this.callback.getResult(getData());
                }
            }
        };
        responseCallback.setShowLoading(false);
        HttpRequest.post(url, params, responseCallback);
    }

    public void setCallback(AppUsageCallback callback) {
        this.callback = callback;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public interface AppUsageCallback {
        void getResult(BaseResponse response);
    }
}
