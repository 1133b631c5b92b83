/*
 * Looks up the role of the logged-in user. loadUserRole reads the user id from SpHelper, puts it
 * in the query string and passes the parsed UserIdSupplementBean to RoleCallback, with no dialog
 * shown.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.UserIdSupplementBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

public class UserRolePresenter{
    private Activity activity;
    private RoleCallback listener;

    public interface RoleCallback {
        void onRoleLoaded(UserIdSupplementBean role);
    }

    public UserRolePresenter(Activity activity) {
        this.activity = activity;
    }

    public void loadUserRole() {
        // getUserInfo is dereferenced directly, so a stored user must exist, or this throws
        // NullPointerException before any request is sent.
        String url = ApiUrls.appendParams("phone/ckcheckininfo/getUserRoleByUserId?userId="
                + SpHelper.getInstance().getUserInfo().getUserId(), null);

        HttpRequest.JsonResponseCallback<UserIdSupplementBean> callback = new HttpRequest.JsonResponseCallback<UserIdSupplementBean>(activity, UserIdSupplementBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Unlike most presenters here, a missing listener just drops the result instead of
                // throwing.
                if (listener != null) {
                    listener.onRoleLoaded(getBean());
                }
            }
        };
        callback.setShowDialog(false);
        HttpRequest.request(url, callback);
    }

    public void setListener(RoleCallback listener) {
        this.listener = listener;
    }
}
