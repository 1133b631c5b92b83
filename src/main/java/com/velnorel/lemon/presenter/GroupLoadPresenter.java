/*
 * Loads a group for the stored user by posting the user id and group id. The reply is sorted into
 * either a result or a status message for the callback. The callback tells three outcomes apart: a
 * usable result, a reply that did not succeed, and no usable reply at all.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.R;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResult;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class GroupLoadPresenter {
    private final Context context;
    private GroupLoadCallback callback;
    private String groupId;

    public GroupLoadPresenter(Context context) {
        this.context = context;
    }

    public void load() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpHelper.getInstance().getUserInfo().getUserId());
        params.put("groupId", groupId);

        String url = ApiUrls.appendParams("imClassGroupLode/lode", null);
        HttpRequest.post(url, params, new HttpRequest.JsonResponseCallback<BaseResult>(context, BaseResult.class) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // hasResponse false with an empty message marks a request that failed before any
                // usable reply arrived.
                GroupLoadPresenter.this.callback.onStatus(false, "");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                BaseResult result = getData();
                if (result == null) {
                    // A success with nothing parsed is reported as a response carrying the generic
                    // network error text.
                    GroupLoadPresenter.this.callback.onStatus(true, context.getString(R.string.network_error));
                    return;
                }

                // sign true is the only path to onResult. For example, sign false with msg "x"
                // gives onStatus(true, "x").
                if (result.sign) {
                    GroupLoadPresenter.this.callback.onResult(result);
                    return;
                }

                GroupLoadPresenter.this.callback.onStatus(true, result.msg);
            }
        });
    }

    public void setCallback(GroupLoadCallback callback) {
        this.callback = callback;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public interface GroupLoadCallback {
        void onResult(BaseResult response);

        void onStatus(boolean hasResponse, String msg);
    }
}
