/*
 * Sends another user's ID and name to the account-activation endpoint and passes the decoded
 * ActiveUnregisterUserResponse to a callback. Both values are fixed at construction. Set the
 * callback before requestUnregister, because the success handler calls it directly.
 */
package jiguang.chat.api2;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import jiguang.chat.api.ApiUrls;
import jiguang.chat.entity.ActiveUnregisterUserResponse;

public class UnregisterUserRequest {

    private String otherUserId;
    private String otherUserName;

    private Context context;

    private Callback2 callback;

    public UnregisterUserRequest(String otherUserId, String otherUserName, Context context) {
        this.otherUserId = otherUserId;
        this.otherUserName = otherUserName;

        this.context = context;
    }

    public void requestUnregister() {

        Map<String, String> params = new HashMap<>();

        // The keys otherId and otherName carry the constructor values unchanged.
        params.put("otherId", otherUserId);
        params.put("otherName", otherUserName);

        String url = ApiUrls.buildUrl(ApiUrls.activeRegisterOtherAccount);

        HttpRequest.request(url, params, new HttpRequest.JsonResponseCallback<ActiveUnregisterUserResponse>(context, ActiveUnregisterUserResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);

                // Only reached on success; a failure does not invoke the callback from this class.
                callback.onResult(this.getData());
            }
        });
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface Callback2 {
        void onResult(ActiveUnregisterUserResponse response);
    }

}
