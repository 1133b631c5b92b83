package jiguang.chat.presenter;

import android.content.Context;

import jiguang.chat.api2.ImGroupListRequest;

/**
 * Loads the work groups of the stored user (ImGroupListRequest, phone/imworkgroup/loadByUserId) for
 * the group list screen.
 */
public class GroupListPresenter extends ImGroupListRequest {

    public GroupListPresenter(Context context) {
        super(context);
    }

    public void setGroupListCallback(GroupListCallback callback) {
        setListener(callback);
    }

    public interface GroupListCallback extends ImGroupListRequest.GroupListCallback {
    }
}
