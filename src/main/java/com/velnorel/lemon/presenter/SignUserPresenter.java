/*
 * Fetches the users of a department together with their check-in records. setDeptId gives the only
 * request parameter, and loadSignUsers passes the parsed SignUserBean to SignUsersCallback.
 * keyword is stored alongside it but is not part of the request.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.SignUserBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 单位签到用户列表
 */
public class SignUserPresenter {
    private Context context;
    private String deptId;
    /**
     * keyword is only set and read through its accessors; loadSignUsers does not send it.
     */
    private String keyword;

    private SignUsersCallback listener;

    public interface SignUsersCallback {
        void getResult(SignUserBean signObj);
    }

    public SignUserPresenter(Context context) {
        this.context = context;
    }

    public void loadSignUsers() {
        Map<String, String> params = new HashMap<>();
        params.put("deptId", deptId);
        HttpRequest.request(ApiUrls.appendParams("phone/ckcheckininfo/getUsersWithCheckInsByDeptId", null), params,
                new HttpRequest.JsonResponseCallback<SignUserBean>(context, SignUserBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // listener must be set before the response arrives, since it has no null
                        // check.
                        listener.getResult(getBean());
                    }
                });
    }

    public void setListener(SignUsersCallback listener) {
        this.listener = listener;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
