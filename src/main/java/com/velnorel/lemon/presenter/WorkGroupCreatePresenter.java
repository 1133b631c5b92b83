/*
 * Creates a work group by hand. The caller sets the group name, the master's id and name, and the
 * member ids, then createWorkGroup posts them and passes the parsed CreateWorkGroupResponse to
 * CreateGroupCallback. groupType is held for the caller through its getter and setter but is not
 * sent.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.CreateWorkGroupResponse;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class WorkGroupCreatePresenter {
    private Activity activity;
    private String groupName;
    private String userIds;
    private String masterId;
    private String masterName;
    /**
     * groupType is read back only through getGroupType; createWorkGroup does not include it.
     */
    private int groupType;

    private CreateGroupCallback listener;

    public interface CreateGroupCallback {
        void onGroupCreated(CreateWorkGroupResponse basicResult);
    }

    public WorkGroupCreatePresenter(Activity activity) {
        this.activity = activity;
    }

    public void createWorkGroup() {
        // The parameter keys are the lower-case names groupname, masterid, mastername and userids.
        // Any field never set goes in as a null value.
        Map<String, String> params = new HashMap<>();
        params.put("groupname", groupName);
        params.put("masterid", masterId);
        params.put("mastername", masterName);
        params.put("userids", userIds);
        HttpRequest.request(ApiUrls.appendParams("phone/imworkgroup/manuallybuildgroup", null),
                params, new HttpRequest.JsonResponseCallback<CreateWorkGroupResponse>(activity, CreateWorkGroupResponse.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // There is no null check, so setListener must come before createWorkGroup.
                        listener.onGroupCreated(getBean());
                    }
                });
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setListener(CreateGroupCallback listener) {
        this.listener = listener;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    /**
     * This returns the value last given to setGroupName, which is the same value createWorkGroup
     * sends as groupname.
     */
    public String getGroupName() {
        return groupName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
