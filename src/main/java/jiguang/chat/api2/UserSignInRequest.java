/*
 * Posts a content string and a user id to the check-in user-list endpoint and delivers the
 * UserSignInBean to a listener. content, userId and the listener should be set before
 * loadSignInUsers is called, because it reads the fields only when it builds the request.
 */
package jiguang.chat.api2;

import android.app.Activity;

import com.lidroid.xutils.http.ResponseInfo;

import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import jiguang.chat.api.ApiUrls;
import jiguang.chat.entity.UserSignInBean;

public class UserSignInRequest {

    private Activity activity;
    private SignInCallback listener;
    private String userId;
    private String content;

    public UserSignInRequest(Activity activity) {
        this.activity = activity;
    }

    public void loadSignInUsers() {
        Map<String, String> params = new HashMap<>();
        // Sent exactly as set; if setContent was never called, the map holds null under this key.
        params.put("content", content);
        params.put("userId", userId);
        String url = ApiUrls.buildUrl("phone/ckcheckininfo/getOrgUsersListByUserIdNameWithCheckIn");
        HttpRequest.JsonResponseCallback<UserSignInBean> callBack = new HttpRequest.JsonResponseCallback<UserSignInBean>(activity, UserSignInBean.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // The listener is called without a null check, so setListener must come before the
                // response arrives.
                listener.onLoaded(getData());
            }
        };

        HttpRequest.post(url, params, callBack);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setListener(SignInCallback listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public interface SignInCallback{
        void onLoaded(UserSignInBean signInBean);
    }
}
