/*
 * Deletes one user link from a class or course group by id and tells a listener which list
 * position the reply belongs to. The caller sets the link id, the position and the listener, then
 * calls delete(). The reply, or null on failure, comes back paired with that position.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

/**
 * 删除班级组/课程组的用户
 */

public class ClassGroupUserDeleter {
    private int position;
    private Context context;
    private String userFkId;
    private UserDeleteListener listener;
    public ClassGroupUserDeleter(Context context) {
        this.context = context;
    }
    public void delete(){
        // The id is concatenated without encoding, so an unset id is sent as the text "null".
        String path = "phone/imclassgroupuserfk/delete?id="+userFkId;
        String url = ApiUrls.appendParams(path,null);
        // Copied at call time so that a later setPosition cannot change which row this reply is
        // reported for. Example: with position 3 set, calling delete() and then setPosition(5)
        // still makes this callback report 3.
        final int position = this.position;
        HttpRequest.JsonResponseCallback <BaseResponse> callback = new HttpRequest
                .JsonResponseCallback<BaseResponse>(context,BaseResponse.class){
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                listener.onDeleted(null,position);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.onDeleted(getResponse(),position);
            }
        };
        HttpRequest.request(url,callback);
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setListener(UserDeleteListener listener) {
        this.listener = listener;
    }
    public void setUserFkId(String userFkId) {
        this.userFkId = userFkId;
    }

    public interface UserDeleteListener{
        void onDeleted(BaseResponse response,int position);
    }
}
