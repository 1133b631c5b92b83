/*
 * Requests today's notices for one work group and delivers the GroupNoticeBean to a listener. The
 * group id and the current user are fixed when the object is constructed. Offset and page size
 * have no setters, so every call sends the same values. Only setListener has to be called before
 * loadTodayNotice.
 */
package jiguang.chat.api2;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;

import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import jiguang.chat.api.ApiUrls;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.UserInfoBean;
import jiguang.chat.utils.ConversationSettingsStore;

public class GroupNoticeRequest {

    private String groupId;
    private Context context;
    /**
     * Read from ConversationSettingsStore once in the constructor; loadTodayNotice takes its user
     * id from this object each time.
     */
    private final UserInfoBean currentUser;
    /**
     * Together with offset, this means each request sends pagesize 1 and offset 1; the offset is
     * turned into a string when it is put into the map.
     */
    private String pageSize = "1";
    private int offset = 1;
    private GroupNoticeCallback listener;

    public GroupNoticeRequest(Context context, String groupId) {
        this.context = context;
        this.groupId = groupId;
        currentUser = ConversationSettingsStore.getInstance(context).getUserInfo();
    }

    public void loadTodayNotice() {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("workgroupid", groupId);
        params.put("pagesize", this.pageSize);
        params.put("userid", currentUser.getUserId());

        String url = ApiUrls.buildUrl("phone/imworkgroupnotice/getTDayNotice");
        HttpRequest.JsonResponseCallback<GroupNoticeBean> callBack = new HttpRequest.JsonResponseCallback<GroupNoticeBean>(context, GroupNoticeBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // The listener is called without a null check, so setListener must come before the
                // response arrives.
                listener.onLoaded(getData());
            }
        };
        // The loading display is turned off for this request.
        callBack.setShowLoading(false);
        HttpRequest.post(url, params, callBack);
    }

    public void setListener(GroupNoticeCallback listener) {
        this.listener = listener;
    }

    public interface GroupNoticeCallback {
        void onLoaded(GroupNoticeBean noticeBean);
    }
}
