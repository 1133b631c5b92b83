/*
 * Edits an existing group notice. updateNotice posts the notice id, title, remark, content and
 * group id to the update endpoint of either work groups or class groups. The constructor flag
 * picks both the endpoint and the key name for the group id. The reply is parsed as a
 * GroupNoticeBean and passed to the UpdateNoticeCallback. Every value comes from a setter and is
 * read only when updateNotice runs.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdateNoticePresenter {
    private Context context;
    private boolean isWorkGroup;
    private final UserInfoBean user;
    private UpdateNoticeCallback callback;
    private String title;
    private String content;
    private String groupId;
    private String noticeId;
    private String remark;

    public UpdateNoticePresenter(Context context, boolean isWorkGroup) {
        this.context = context;
        this.isWorkGroup = isWorkGroup;
        user = SpHelper.getInstance().getUserInfo();
    }

    public void updateNotice() {
        Map<String, String> params = new HashMap<>();
        params.put("id", noticeId);
        params.put("title", title);
        // The remark is sent under the key "remark4".
        params.put("remark4", remark);
        params.put("content", content);
        // true gives the key "workgroupid" and the path "phone/imworkgroupnotice/update". false
        // gives "classgroupid" and "phone/imclasscroupnotice/update".
        final String key = isWorkGroup ? "workgroupid" : "classgroupid";
        params.put(key, groupId);
        final String url = ApiUrls.appendParams(isWorkGroup ? "phone/imworkgroupnotice/update" : "phone/imclasscroupnotice/update", null);
        HttpRequest.requestWithParams(url, params, new HttpRequest.JsonResponseCallback<GroupNoticeBean>(context, GroupNoticeBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // getData() is read after super.onSuccess, and the callback must already be set.
                callback.onUpdated(getData());
            }
        });
    }

    public void setCallback(UpdateNoticeCallback callback) {
        this.callback = callback;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public interface UpdateNoticeCallback {
        void onUpdated(GroupNoticeBean bean);
    }
}
