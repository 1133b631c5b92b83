/*
 * Adds users to a work group. setWorkGroupId and setUserIds fill the two parameters,
 * addUsersToWorkGroup posts them to the work-group user insert endpoint, and the parsed
 * BaseResponse goes to AddUsersCallback together with position.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class WorkGroupAddUsersPresenter {
    private Activity activity;
    private String workGroupId;
    private String userIds;
    private int position;

    private AddUsersCallback listener;

    public interface AddUsersCallback {
        void onUsersAdded(BaseResponse basicResult, int position);
    }

    public WorkGroupAddUsersPresenter(Activity activity) {
        this.activity = activity;
    }

    public void addUsersToWorkGroup() {
        Map<String, String> params = new HashMap<>();
        params.put("workgroupid", workGroupId);
        // userIds is sent as one string, in whatever form the caller built it; it is not split or
        // checked here.
        params.put("userids", userIds);
        HttpRequest.request(ApiUrls.appendParams("phone/imworkgroupuserfk/inserts", null), params,
                new HttpRequest.JsonResponseCallback<BaseResponse>(activity, BaseResponse.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // listener must be set before the response arrives, since it has no null
                        // check.
                        listener.onUsersAdded(getBean(), position);
                    }
                });
    }

    public void setListener(AddUsersCallback listener) {
        this.listener = listener;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public void setWorkGroupId(String workGroupId) {
        this.workGroupId = workGroupId;
    }
}
