/*
 * Loads the current user's work groups with a GET request and hands the ImGroupListBean, together
 * with groupType, to an optional listener. The instance also holds a conversation list for the
 * caller through its setter and getter; loadGroups does not read it. The loading display is turned
 * off for this request.
 */
package jiguang.chat.api2;

import android.content.Context;

import cn.jpush.im.android.api.model.Conversation;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import com.galtalin.baselib.http.HttpRequest;

import java.util.List;

import jiguang.chat.api.ApiUrls;
import jiguang.chat.entity.ImGroupListBean;
import jiguang.chat.utils.ConversationSettingsStore;

public class ImGroupListRequest {

    private Context context;
    private List<Conversation> conversations;
    private GroupListCallback listener;
    /**
     * Passed back with every result. No method here assigns it, so it keeps the int default of 0.
     */
    private int groupType;

    public ImGroupListRequest(Context context) {
        this.context = context;
    }

    public void loadGroups() {
        // The user id is read from ConversationSettingsStore each time loadGroups runs, so the
        // query uses whichever user is stored at that moment.
        String url = ApiUrls.buildUrl("phone/imworkgroup/loadByUserId?userid=" + ConversationSettingsStore.getInstance(context).getUserInfo().getUserId());
        HttpRequest.JsonResponseCallback<ImGroupListBean> callBack = new HttpRequest.JsonResponseCallback<ImGroupListBean>(context, ImGroupListBean.class) {

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // A null listener is allowed; the response is then handled only by the base
                // callback.
                if (listener != null) {
                    listener.onLoaded(getData(), groupType);
                }
            }
        };
        callBack.setShowLoading(false);
        HttpRequest.get(url, callBack);
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setListener(GroupListCallback listener) {
        this.listener = listener;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    public interface GroupListCallback {
        void onLoaded(ImGroupListBean groupListBean, int groupType);
    }
}
