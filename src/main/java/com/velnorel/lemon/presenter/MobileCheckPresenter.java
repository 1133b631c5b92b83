/*
 * Asks the server which user types exist for a mobile number. setMobile supplies the number,
 * checkUserTypeByMobile posts it with loading shown, and the parsed CheckVertifyCodeResponse goes
 * to MobileCheckCallback.getResult.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;
import android.view.View;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class MobileCheckPresenter {
    private Activity activity;
    /**
     * The view is only held for the caller through setView and getView; the request never reads
     * it.
     */
    private View view;

    private MobileCheckCallback listener;

    private String mobile;

    public interface MobileCheckCallback{
        void getResult(CheckVertifyCodeResponse response);
    }

    public MobileCheckPresenter(Activity activity) {
        this.activity = activity;
    }

    public void checkUserTypeByMobile() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        String url = ApiUrls.appendParams("phone/getTypeListByMobile", null);
        HttpRequest.JsonResponseCallback<CheckVertifyCodeResponse> callback = new HttpRequest.JsonResponseCallback<CheckVertifyCodeResponse>(activity, CheckVertifyCodeResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // listener is called without a null check, so it must be set before the response
                // arrives.
                listener.getResult(getBean());
            }
        };
        // The callback object is new on every call, so loading has to be switched on each time.
        callback.setShowLoading(true);
        HttpRequest.request(url, params, callback);
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return this.view;
    }

    public void setListener(MobileCheckCallback listener) {
        this.listener = listener;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
