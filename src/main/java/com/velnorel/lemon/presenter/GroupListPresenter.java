/*
 * Loads the class groups of one user with a GET request to phone/imclassgroup/loadByUserId, using
 * the userId given at construction. The GroupListBean goes to the callback's onLoaded on success
 * only.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import jiguang.chat.entity.GroupListBean;

public class GroupListPresenter {
    private Context context;
    private String userId;
    private GroupListCallback callback;
    private String tag = getClass().getSimpleName();

    public GroupListPresenter(Context context, String userId){
        this.context = context;
        this.userId = userId;
    }

    public void loadGroups(){
        // The user id is placed straight into the query, e.g. userId "5" gives
        // "phone/imclassgroup/loadByUserId?userId=5".
        String path = ApiUrls.appendParams("phone/imclassgroup/loadByUserId?userId="+ userId,null);
        HttpRequest.request(path,new HttpRequest.JsonResponseCallback<GroupListBean>(context,GroupListBean.class){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // setCallback must be called before the reply arrives.
                callback.onLoaded(getResponse());
            }
        });
    }

    public void setCallback(GroupListCallback callback) {
        this.callback = callback;
    }

    public interface GroupListCallback{
        void onLoaded(GroupListBean bean);
    }
}
