/*
 * Deletes one group head entry, using the work-group or class-group endpoint chosen at
 * construction. The parsed BaseResponse is passed to a listener. setId and setListener must be
 * called before delete().
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

/**
 * 删除群headerImage
 */

public class GroupHeadDeleter {
    private Context context;
    private boolean workGroup;
    private DeleteListener listener;
    private String id;
    public GroupHeadDeleter(Context context, boolean workGroup) {
        this.context = context;
        this.workGroup = workGroup;
    }
    public void delete(){
        StringBuilder sb = new StringBuilder();
        if (workGroup) {
            sb.append("phone/imworkcrouphead/delete?");
        }else {
            sb.append("phone/imclasscrouphead/delete?");
        }
        // The id is appended unescaped. For a class group with id "42", the path is
        // phone/imclasscrouphead/delete?id=42.
        sb.append("id=")
                .append(id);
        String url = ApiUrls.appendParams(sb.toString(),null);
        HttpRequest.request(url, new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {

            // Failure has no override, so only a successful reply reaches the listener.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.onDeleted(getResponse());
            }
        });
    }
    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public void setId(String id) {
        this.id = id;
    }

    public interface DeleteListener{
        void onDeleted(BaseResponse response);
    }
}
