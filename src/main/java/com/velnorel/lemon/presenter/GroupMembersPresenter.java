/*
 * Loads the member list of a class or work group with a GET request. The group id and the
 * workGroup flag are fixed at construction, and the flag chooses both the endpoint and the name of
 * the id parameter. The GroupMembersBean goes to the callback's onLoaded on success only.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.GroupMembersBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

public class GroupMembersPresenter {
    private Context context;
    private String groupId;
    private final boolean workGroup;
    private GroupMembersCallback callback;

    public GroupMembersPresenter(Context context, String groupId,boolean workGroup){
        this.context = context;
        this.groupId = groupId;
        this.workGroup = workGroup;
    }

    public void loadMembers(){
        StringBuilder sb = new StringBuilder();
        // The flag switches the path and the parameter together: true gives
        // "...loadByWordGroupId?workGroupId=<id>", false gives
        // "...loadByClassGroupId?classGroupId=<id>".
        sb.append(workGroup ? "phone/imworkgroupuserfk/loadByWordGroupId?" : "phone/imclassgroupuserfk/loadByClassGroupId?");
        sb.append(workGroup ? "workGroupId=" : "classGroupId=").append(groupId);
        String path = ApiUrls.appendParams(sb.toString(),null);
        HttpRequest.request(path, new HttpRequest.JsonResponseCallback<GroupMembersBean>(context,GroupMembersBean.class){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // setCallback must be called before the reply arrives.
                callback.onLoaded(getResponse());
            }
        });
    }

    public void setCallback(GroupMembersCallback callback) {
        this.callback = callback;
    }

    public interface GroupMembersCallback{
        void onLoaded(GroupMembersBean bean);
    }
}
