/*
 * Changes the status of one affairs item by posting the user id, the item id and the numeric
 * status. It reports back through a single callback method with the list position attached. Both
 * failure and success call onResult, so the caller gets null on the failure path.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResult;
import com.velnorel.lemon.bean.UserInfoBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdateAffairsStatusPresenter {
    private Activity activity;
    private int status;
    private UpdateAffairsCallback callback;
    private String affairsId;
    private int position;

    public UpdateAffairsStatusPresenter(Activity activity) {
        this.activity = activity;
    }

    public void update() {
        Map<String, String> params = new HashMap<>();
        // Here the user id comes from UserInfoBean.getInstance(activity), not from SpHelper as in
        // the other presenters.
        params.put("userId", UserInfoBean.getInstance(activity).getUserId());
        params.put("affairsId", affairsId);
        // The int becomes text by concatenation; for example, status 2 is sent as "2".
        params.put("status", status + "");

        String url = ApiUrls.appendParams("phone/updateAffairsTypes", null);
        HttpRequest.post(url, params, new HttpRequest.JsonResponseCallback<BaseResult>(activity, BaseResult.class) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // position is read when the reply arrives, so it reflects the most recent
                // setPosition call.
                UpdateAffairsStatusPresenter.this.callback.onResult(null, position);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                UpdateAffairsStatusPresenter.this.callback.onResult(getData(), position);
            }
        });
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCallback(UpdateAffairsCallback callback) {
        this.callback = callback;
    }

    public void setAffairsId(String affairsId) {
        this.affairsId = affairsId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface UpdateAffairsCallback {
        void onResult(BaseResult response, int position);
    }
}
