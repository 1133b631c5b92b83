/*
 * Logs a user in with an account name and password. The caller sets both values and a
 * LoginCallback, then calls login, which posts them to the phone login endpoint and passes the
 * result on. The JSON callback is built once and reused. It reads the listener field only when a
 * response arrives, so setListener may come before or after login, as long as it comes before the
 * response.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.activity.PersonalLoginActivity;
import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.ResultByAccountAndPsdLogin;
import com.velnorel.lemon.util.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginPresenter {
    private Context context;
    private PersonalLoginActivity loginActivity;
    private String userName;
    private String password;
    private HttpRequest.JsonResponseCallback<ResultByAccountAndPsdLogin> loginRequest;

    private LoginCallback listener;

    public interface LoginCallback {
        void onLoginSuccess(ResultByAccountAndPsdLogin login);
        void onLoginFailed();
    }

    /**
     * The context must be a PersonalLoginActivity because it is cast here; any other context
     * throws ClassCastException on construction.
     */
    public AccountLoginPresenter(Context context) {
        this.context = context;
        loginActivity = (PersonalLoginActivity) context;

    }

    public void login() {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        // The password goes through CommonUtils.md5 before it enters the map, so the plain value
        // given to setPassword is not put in the request.
        params.put("password", CommonUtils.md5(password));
        String url = ApiUrls.appendParams("phone/phoneLogin", null);
        // The callback is created only on the first call, so repeated logins share one instance.
        if (loginRequest == null) {
            loginRequest = new HttpRequest.JsonResponseCallback<ResultByAccountAndPsdLogin>(context, ResultByAccountAndPsdLogin.class) {
                @Override
                public void onCancelled() {
                    super.onCancelled();
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    super.onFailure(e, msg);
                    if (listener != null) {
                        listener.onLoginFailed();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    if (listener != null) {
                        listener.onLoginSuccess(getBean());
                    }
                }
            };
        }
        // This is applied on every call, so the reused callback always has loading turned on.
        loginRequest.setShowLoading(true);
        HttpRequest.request(url, params,loginRequest);
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
