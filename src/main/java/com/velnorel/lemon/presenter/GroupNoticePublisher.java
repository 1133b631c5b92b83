/*
 * Publishes a notice to a work group or a class group by posting the title, content, group id,
 * sender id and remark. The parsed BaseResponse is passed to a listener. The sender comes from
 * user info read once in the constructor. The other values come from setters that must run before
 * publish().
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布群通知
 */

public class GroupNoticePublisher {
    private Context context;
    private String title;
    private String content;
    private String groupId;
    private boolean workGroup;
    /**
     * Read from SpHelper once at construction, so a later change to the stored user is not seen
     * here. publish() calls getUserId() on it, so it must not be null.
     */
    private final UserInfoBean userInfo;
    private String remark;
    private PublishListener listener;

    public GroupNoticePublisher(Context context,boolean workGroup) {
        this.context = context;
        this.workGroup = workGroup;
        userInfo = SpHelper.getInstance().getUserInfo();
    }
    public void publish() {
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content",content);
        // The key depends on the group kind, workgroupid or classgroupid, and always matches the
        // endpoint chosen below.
        params.put(workGroup?"workgroupid":"classgroupid",groupId);
        params.put("senduserid",userInfo.getUserId());
        // The remark travels under the key remark4.
        params.put("remark4",remark);
        String path;
        if (workGroup) {
            path = "phone/imworkgroupnotice/insert";
        }else {
            path = "phone/imclasscroupnotice/insert";
        }
        String url = ApiUrls.appendParams(path, null);
        HttpRequest.requestWithParams(url, params, new HttpRequest.JsonResponseCallback<BaseResponse>
                (context, BaseResponse.class) {

            // Failure has no override; the listener is called only on success.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.onPublished(getResponse());
            }
        });
    }

    public void setListener(PublishListener listener) {
        this.listener = listener;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public interface PublishListener {
        void onPublished(BaseResponse result);
    }
}
