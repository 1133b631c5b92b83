/*
 * Renames a work group by posting the group id and the new name to the update endpoint, then
 * passes the server's BaseResponse to a listener. The group id, the name and the listener are all
 * set through setters before updateGroup is called. setShowLoading is not called, so the callback
 * keeps its default loading behaviour.
 */
package jiguang.chat.api2;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;

import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import jiguang.chat.api.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;

public class GroupUpdateRequest {

    private Context context;
    private String groupId;
    private String groupName;
    private GroupUpdateCallback listener;

    public GroupUpdateRequest(Context context) {
        this.context = context;
    }

    public void updateGroup() {
        Map<String, String> params = new HashMap<>();
        // Both values are put into the map exactly as they were set, so a field that was never set
        // goes in as null.
        params.put("jggroupid", groupId);
        params.put("groupname", groupName);
        String url = ApiUrls.buildUrl("phone/imworkgroup/update");
        HttpRequest.JsonResponseCallback<BaseResponse> callBack = new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // The listener is called without a null check, so setListener must come before the
                // response arrives.
                listener.onUpdated(getData());
            }
        };
        HttpRequest.post(url, params, callBack);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setListener(GroupUpdateCallback listener) {
        this.listener = listener;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public interface GroupUpdateCallback {
        void onUpdated(BaseResponse baseResponse);
    }
}
