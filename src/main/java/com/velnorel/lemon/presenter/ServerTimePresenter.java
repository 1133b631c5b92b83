/*
 * Asks the server for its time and org data for the stored user, posting only the user id. On
 * success it passes the SignBean reply to the callback. setCallback must be called before the
 * reply arrives.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.SignBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ServerTimePresenter {
    private Context context;
    private ServerTimeCallback callback;

    public ServerTimePresenter(Context context) {
        this.context = context;
    }

    public void fetchServerTime() {
        Map<String, String> params = new HashMap<>();
        // Needs a stored user, because getUserInfo's result is used with no null check, unlike the
        // usage recorders, which return early.
        params.put("userId", SpHelper.getInstance().getUserInfo().getUserId());

        String url = ApiUrls.appendParams("phone/ckcheckininfo/getServerTimeAndOrg", null);
        HttpRequest.post(url, params, new HttpRequest.JsonResponseCallback<SignBean>(context, SignBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                ServerTimePresenter.this.callback.getResult(getData());
            }
        });
    }

    public void setCallback(ServerTimeCallback callback) {
        this.callback = callback;
    }

    public interface ServerTimeCallback {
        void getResult(SignBean response);
    }
}
