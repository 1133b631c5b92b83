/*
 * Loads check-in information for one user on one date. loadCheckInfo posts searchDate and userId
 * to "phone/ckcheckininfo/getCheckinInfoByUserId" and hands the CheckInfoBean from the reply to
 * the CheckInfoCallback. The fields and the callback are read only when the request is built or
 * answered, so the setters must run first. A failed request gets only the JsonResponseCallback
 * base handling.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.CheckInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CheckInfoPresenter {
    private Context context;
    private CheckInfoCallback callback;
    private String searchDate;
    private String userId;

    public CheckInfoPresenter(Context context) {
        this.context = context;
    }

    public void loadCheckInfo() {
        Map<String, String> params = new HashMap<>();
        // A field that was never set goes into the map as a null value.
        params.put("searchDate", searchDate);
        params.put("userId", userId);
        final String url = ApiUrls.appendParams("phone/ckcheckininfo/getCheckinInfoByUserId", null);
        HttpRequest.requestWithParams(url, params, new HttpRequest.JsonResponseCallback<CheckInfoBean>(context, CheckInfoBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // getData() is read after super.onSuccess has handled the response. The callback
                // is not null-checked, so it must be set before the reply arrives.
                callback.getResult(getData());
            }
        });
    }

    public void setCallback(CheckInfoCallback callback) {
        this.callback = callback;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public interface CheckInfoCallback {
        void getResult(CheckInfoBean bean);
    }
}
