/*
 * Deletes one work-group resource by posting its id under the parameter id. The parsed
 * BaseResponse is passed to a listener. setResId and setListener must be called before delete().
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除工作组资源
 */

public class WorkGroupResDeleter {
    private Context context;
    private DeleteListener listener;
    private String resId;
    public WorkGroupResDeleter(Context context) {
        this.context = context;
    }
    public void delete(){
        Map<String,String> params = new HashMap<>();
        // The id goes into the posted parameters, unlike GroupNoticeDeleter, which puts its id
        // into the URL query.
        params.put("id",resId);
        String url = ApiUrls.appendParams("phone/imworkgroupres/delete", null);
        HttpRequest.JsonResponseCallback<BaseResponse> callback = new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {

            // Failure has no override, so the listener is called only when the request succeeds.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.onDeleted(getResponse());
            }
        };
        HttpRequest.requestWithParams(url,params,callback);
        callback.setShowLoading(false);
    }
    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
    public void setResId(String resId) {
        this.resId = resId;
    }
    public interface DeleteListener {
        void onDeleted(BaseResponse response);
    }
}
