/*
 * Fetches a person card for otherId as requested by userId and passes the resulting FriendCardInfo
 * to an optional callback. Both ids must be set before loadFriendCard, because it reads them only
 * when it builds the parameters, and the endpoint path comes from the personCardInfo constant.
 */
package jiguang.chat.api2;

import android.app.Activity;

import com.lidroid.xutils.http.ResponseInfo;

import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import jiguang.chat.api.ApiUrls;
import jiguang.chat.model.FriendCardInfo;

public class FriendCardRequest {

    private Activity activity;
    private String userId;
    /**
     * The person whose card is requested; it is sent under the key otherId.
     */
    private String otherId;
    private FriendCardCallback listener;

    public FriendCardRequest(Activity activity) {
        this.activity = activity;
    }

    public void loadFriendCard() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("otherId", otherId);
        String url = ApiUrls.buildUrl(ApiUrls.personCardInfo);
        HttpRequest.JsonResponseCallback<FriendCardInfo> callBack = new HttpRequest.JsonResponseCallback<FriendCardInfo>(activity, FriendCardInfo.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // A missing listener is allowed here: the response is then handled only by the
                // base callback and goes no further.
                if (listener != null) {
                    listener.onLoaded(getData());
                }
            }
        };

        HttpRequest.post(url, params, callBack);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setListener(FriendCardCallback listener) {
        this.listener = listener;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public interface FriendCardCallback{
        void onLoaded(FriendCardInfo cardInfo);
    }
}
