/*
 * Posts one user-activity record for the stored user, with school and region ids derived from the
 * login type. The user is fetched once in the constructor and kept in a final field, so every
 * recordActivity call on an instance reports that same user. If no user was stored, recordActivity
 * sends nothing.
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

public class UserActivityPresenter {
    private Context context;
    private UserActivityCallback callback;
    private final UserInfoBean user;

    public UserActivityPresenter(Context context) {
        this.context = context;
        this.user = SpHelper.getInstance().getUserInfo();
    }

    /**
     * Example: a user of type "Executive" with orgId R2 sends region R2 and school "". A user of
     * any other non-empty type sends parentOrgId as the region and orgId as the school.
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
     * 记录用户使用情况
     */
    public void recordActivity() {
        // This return also keeps getSchoolId and getRegionId from reading a null user, since they
        // dereference it directly.
        if (user == null) return;

        Map<String, String> params = new HashMap<>();
        params.put("userId", user.getUserId());
        params.put("accessSchoolId", getSchoolId());
        params.put("accessRegionId", getRegionId());

        String url = ApiUrls.appendParams("phone/biuseractivity/insert", null);
        HttpRequest.JsonResponseCallback<BaseResponse> responseCallback = new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (UserActivityPresenter.this.callback != null) {
                    UserActivityPresenter.this.callback.onResult(getData());
                }
            }
        };
        responseCallback.setShowLoading(false);
        HttpRequest.post(url, params, responseCallback);
    }

    public interface UserActivityCallback {
        void onResult(BaseResponse response);
    }
}
