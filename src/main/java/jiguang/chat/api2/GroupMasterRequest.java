/*
 * Posts a master ID to the class-group insert endpoint and reports the raw response text to a
 * callback. Unlike the other requests here, it asks the base callback for the raw result and also
 * overrides failure. The callback therefore hears both outcomes: the body string on success, or
 * null on failure.
 */
package jiguang.chat.api2;

import android.app.Activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import jiguang.chat.api.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;

public class GroupMasterRequest {

    private String tag = getClass().getSimpleName();

    private Activity activity;

    private String masterId;

    private Callback2 callback;

    public GroupMasterRequest(Activity activity, String masterId) {
        this.activity = activity;
        this.masterId = masterId;
    }

    public void requestMaster() {
        Map<String, String> params = new HashMap<>();
        params.put("masterid", masterId);

        String url = ApiUrls.buildUrl(ApiUrls.insertClassGroup);

        HttpRequest.JsonResponseCallback<BaseResponse> requestCallback = new HttpRequest.JsonResponseCallback<BaseResponse>(activity, BaseResponse.class) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // null is how the callback learns the request failed, so callers must check for it
                // before using the string.
                callback.getResult(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Passes responseInfo.result directly rather than getData(), matching the
                // raw-result mode set below.
                callback.getResult(responseInfo.result);
            }
        };
        // Set on the callback before the request is sent, so it is in place for the response.
        requestCallback.setRawResult(true);
        HttpRequest.request(url, params, requestCallback);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface Callback2 {
        void getResult(String result);
    }

}
