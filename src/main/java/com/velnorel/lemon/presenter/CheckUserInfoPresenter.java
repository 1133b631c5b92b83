package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.AdministratorInfoBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

/**
 * Looks up a user by login name within one class.
 */
public class CheckUserInfoPresenter {
    private Context context;
    private String loginName;
    private String classId;
    private boolean flag;
    private CheckUserInfoCallback callback;

    public CheckUserInfoPresenter(Context context) {
        this.context = context;
    }

    public void check() {
        final boolean requestFlag = flag;
        // Values are concatenated without encoding. A null field is sent as "null".
        String url = ApiUrls.appendParams("phone/imclassgroup/checkUserInfo?loginName=" + loginName + "&clasId=" + classId, null);
        HttpRequest.get(url, new HttpRequest.JsonResponseCallback<AdministratorInfoBean>(context, AdministratorInfoBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Only success reaches the callback. setCallback must run before check. isFlag
                // gives the flag of the request this reply answers.
                flag = requestFlag;
                CheckUserInfoPresenter.this.callback.onResult(getData());
            }
        });
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * flag only holds caller state; each reply restores the value it had when its check was sent.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setCallback(CheckUserInfoCallback callback) {
        this.callback = callback;
    }

    public interface CheckUserInfoCallback {
        void onResult(AdministratorInfoBean response);
    }
}
