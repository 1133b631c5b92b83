/*
 * Sends a notice confirmation for the signed-in user, who is read once from SpHelper at
 * construction. confirmNotice builds a query URL from the notice id and the user id, picking the
 * work-group or class-group endpoint from the constructor flag. On success it hands the
 * BaseResponse and position to the NoticeConfirmCallback, then posts MessageEvents.NoticeFresh on
 * the default EventBus. The notice, position and callback must be set before confirmNotice.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import org.greenrobot.eventbus.EventBus;

import jiguang.chat.model.MessageEvents;

public class NoticeConfirmPresenter {
    private Context context;
    private NoticeConfirmCallback callback;
    private final UserInfoBean user;
    private final boolean isWorkGroup;
    private int position;
    private GroupNoticeBean.DataBean notice;

    public NoticeConfirmPresenter(Context context, boolean isWorkGroup) {
        this.context = context;
        this.isWorkGroup = isWorkGroup;
        user = SpHelper.getInstance().getUserInfo();
    }

    public void confirmNotice() {
        // The flag is fixed at construction, so one instance always talks to the same endpoint
        // family.
        final String url = isWorkGroup ? "phone/imworkgroupnotice/actnoticeconfirm?" : "phone/imclasscroupnotice/actnoticeconfirm?";
        final StringBuilder sb = new StringBuilder();
        sb.append(url);
        // For example, notice id 15 and user id 42 give "...actnoticeconfirm?cgnId=15&userId=42".
        // The notice must be set first, because its id field is read directly.
        sb.append("cgnId=").append(notice.id).append("&");
        sb.append("userId=").append(user.getUserId());
        final String noticeUrl = ApiUrls.appendParams(sb.toString(), null);
        HttpRequest.request(noticeUrl, new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                callback.onConfirmed(getData(), position);
                // The event is posted after the callback has returned, so the callback's work
                // comes before any EventBus subscriber reacts.
                EventBus.getDefault().post(new MessageEvents.NoticeFresh());
            }
        });
    }
    public void setPosition(int position) {
        this.position = position;
    }

    public void setNotice(GroupNoticeBean.DataBean notice) {
        this.notice = notice;
    }

    public void setCallback(NoticeConfirmCallback callback) {
        this.callback = callback;
    }

    public interface NoticeConfirmCallback {
        void onConfirmed(BaseResponse response, int position);
    }
}
