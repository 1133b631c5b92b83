/*
 * Loads one group notice. The constructor fixes the notice id and the work-group flag and captures
 * the stored user. loadNotice picks the endpoint from the flag and forwards the parsed
 * GroupNoticeBean to NoticeCallback.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

public class GroupNoticePresenter2 {
    private Context context;
    private String noticeId;
    private boolean isWorkGroup;
    /**
     * This reference is taken from SpHelper once, at construction; it is not read again on later
     * calls.
     */
    private final UserInfoBean currentUser;

    private NoticeCallback listener;
    public interface NoticeCallback {
        void onNoticeLoaded(GroupNoticeBean notice);
    }

    public GroupNoticePresenter2(Context context, String noticeId, boolean isWorkGroup) {
        this.context = context;
        this.noticeId = noticeId;
        this.isWorkGroup = isWorkGroup;
        this.currentUser = SpHelper.getInstance().getUserInfo();
    }

    public void loadNotice() {
        // The ternary evaluates only the branch it picks. With isWorkGroup true, notice "42"
        // yields ".../loadWithRead?noticeId=42&userId=" followed by the user id, so currentUser
        // must be non-null. With false it yields ".../load?id=42" and currentUser is not touched.
        String noticeParams = isWorkGroup ?
                "phone/imworkgroupnotice/loadWithRead?noticeId=" + noticeId + "&userId="
                        + currentUser.getUserId() :
                "phone/imclasscroupnotice/load?id=" + noticeId;
        HttpRequest.request(ApiUrls.appendParams(noticeParams, null),
                new HttpRequest.JsonResponseCallback<GroupNoticeBean>(context, GroupNoticeBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // listener must be set first, since it is called without a null check.
                        listener.onNoticeLoaded(getBean());
                    }
                });
    }

    public void setListener(NoticeCallback listener) {
        this.listener = listener;
    }
}
