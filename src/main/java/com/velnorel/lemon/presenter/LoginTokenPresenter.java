/*
 * Obtains a login token for a stored user. The caller sets userInfo, mode, position and a
 * LoginTokenCallback, then calls login. mode decides whether the token goes to onLoginSuccess with
 * position or to onLoginRedirect with redirectUri. A description of the request and the JSON of
 * the response are also passed to AvatarUtils.saveToFile.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.LoginTokenBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;
import com.galtalin.baselib.image.GsonUtils;
import jiguang.chat.utils.AvatarUtils;
import jiguang.chat.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginTokenPresenter {
    private Activity activity;
    private int mode;
    private UserInfoBean userInfo;

    private LoginTokenCallback listener;

    /** 非普通模式下随回调返回的 Uri **/
    private Uri redirectUri;

    public interface LoginTokenCallback {
        void onLoginSuccess(LoginTokenBean token, int mode, int position);

        void onLoginRedirect(LoginTokenBean tokenBean, Uri uri);
    }

    public LoginTokenPresenter(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        // TextUtils.isEmpty treats null and "" alike. A user with no login type therefore gets a
        // toast and an immediate onLoginSuccess with a null token, and no request is sent;
        // listeners must handle that null token.
        if (userInfo != null && TextUtils.isEmpty(userInfo.getLoginUserType())) {
            ToastUtils.show(activity, "未知的用户类型");
            listener.onLoginSuccess(null, mode, position);
            return;
        }
        // When userInfo is null, neither branch runs, so login does nothing and no callback fires.
        if (userInfo != null) {
            Map<String, String> params = new HashMap<>();
            params.put("userName", userInfo.getLoginName());
            params.put("password", userInfo.getPassword());
            params.put("userTpye", userInfo.getLoginUserType());
            String url = ApiUrls.appendParams("phone/getLoginToken", null);
            // In this saved description the password appears as ***, while the real value goes in
            // the request map.
            AvatarUtils.saveToFile(url + "userName =" + userInfo.getLoginName() + ",password=***" + ",userTpye" + userInfo.getLoginUserType(), "获取token传参.txt");
            HttpRequest.JsonResponseCallback<LoginTokenBean> callback = new HttpRequest.JsonResponseCallback<LoginTokenBean>(activity, LoginTokenBean.class) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    AvatarUtils.saveToFile(GsonUtils.toJson(getBean()), "获取token响应.txt");
                    // Only exactly 1 takes the normal path: mode 1 calls onLoginSuccess(token, 1,
                    // position), while mode 0 or 2 calls onLoginRedirect(token, redirectUri). mode
                    // defaults to 0, so without setMode the redirect path is taken.
                    if (mode == 1) {
                        listener.onLoginSuccess(getBean(), mode, position);
                    } else {
                        listener.onLoginRedirect(getBean(), redirectUri);
                    }
                }
            };
            // This request runs without a dialog.
            callback.setShowDialog(false);
            HttpRequest.request(url, params, callback);
        }
    }

    /**
     *
     * @param mode 1--普通模式; 其他值走跳转回调
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setListener(LoginTokenCallback listener) {
        this.listener = listener;
    }

    /**
     * position is only carried through to onLoginSuccess, both on the empty-type path and on a
     * mode 1 response.
     */
    private int position;
    public void setPosition(int position) {
        this.position = position;
    }
}
