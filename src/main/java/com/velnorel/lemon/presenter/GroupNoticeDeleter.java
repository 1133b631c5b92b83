/*
 * Deletes one group notice by id, using the work-group or class-group notice endpoint chosen at
 * construction. The parsed BaseResponse is passed to a listener. setNoticeId and setListener must
 * be called before delete().
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

/**
 * 删除群通知
 */

public class GroupNoticeDeleter {
    private Context context;
    private boolean workGroup;
    private String noticeId;
    private DeleteListener listener;
    public GroupNoticeDeleter(Context context,boolean workGroup) {
        this.context = context;
        this.workGroup = workGroup;
    }
    public void delete(){
        String path;
        if (workGroup) {
            path = "phone/imworkgroupnotice/delete?id=";
        }else {
            path = "phone/imclasscroupnotice/delete?id=";
        }
        // The notice id is concatenated unescaped after the chosen path, so a null id is sent as
        // "null".
        String url = ApiUrls.appendParams(path+noticeId,null);
        HttpRequest.JsonResponseCallback<BaseResponse> callback = new HttpRequest.JsonResponseCallback<BaseResponse>
                (context, BaseResponse.class) {
            // Only success is overridden, so a failed request produces no listener call.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.getResult(getResponse());
            }
        };
        HttpRequest.request(url,callback);
    }
    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
    public interface DeleteListener {
        void getResult(BaseResponse response);
    }
}
