/*
 * Loads the current user's group chat list with a GET request and reports the GroupChatBean to a
 * listener. It tracks in canRefresh whether another refresh may start. The user id is read from
 * ConversationSettingsStore on each call, and setShowLoading(false) turns off the callback's
 * loading display.
 */
package jiguang.chat.api2;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import com.galtalin.baselib.http.HttpRequest;

import jiguang.chat.api.ApiUrls;
import jiguang.chat.entity.GroupChatBean;
import com.velnorel.lemon.bean.UserInfoBean;
import jiguang.chat.utils.ConversationSettingsStore;

public class GroupChatRequest {

    private Context context;
    private GroupChatCallback listener;
    /**
     * Starts as true. loadGroupChat never clears it, but both onSuccess and onFailure set it back
     * to true, so a caller that sets it to false before loading gets it restored when the request
     * ends.
     */
    private boolean canRefresh = true;

    public GroupChatRequest(Context context) {
        this.context = context;
    }

    public void loadGroupChat() {
        UserInfoBean userInfo = ConversationSettingsStore.getInstance(context).getUserInfo();
        // The user id is joined directly onto the endpoint constant, so any query separator has to
        // come from the constant itself.
        String url = ApiUrls.buildUrl(ApiUrls.loadClassInfoList + "userId=" + userInfo.getUserId());
        HttpRequest.JsonResponseCallback<GroupChatBean> callBack = new HttpRequest.JsonResponseCallback<GroupChatBean>(context, GroupChatBean.class) {

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                canRefresh = true;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // canRefresh is restored only after this call, so if the listener is null or
                // throws, the flag stays as the caller left it.
                listener.getResult(getData());
                canRefresh = true;
            }
        };
        callBack.setShowLoading(false);
        HttpRequest.get(url, callBack);
    }

    public void setListener(GroupChatCallback listener) {
        this.listener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public boolean getCanRefresh() {
        return canRefresh;
    }

    public interface GroupChatCallback {
        void getResult(GroupChatBean chatBean);
    }
}
