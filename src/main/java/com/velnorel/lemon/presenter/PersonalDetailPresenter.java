/*
 * Loads a person's detail page. setUserId picks whose details to fetch, loadPersonalDetail adds
 * the logged-in user's type when one is stored, and the parsed PersonalDetailInfoBean goes to
 * DetailCallback. The URL comes from jiguang.chat.api.ApiUrls, not the app's own ApiUrls.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

import com.velnorel.lemon.bean.PersonalDetailInfoBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;
import jiguang.chat.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class PersonalDetailPresenter {
    private Activity activity;
    private String userId;

    private DetailCallback listener;

    public interface DetailCallback {
        void onDetailLoaded(PersonalDetailInfoBean detail);
    }

    public PersonalDetailPresenter(Activity activity) {
        this.activity = activity;
    }

    public void loadPersonalDetail() {
        Map<String, String> params = new HashMap<>();
        UserInfoBean currentUser = SpHelper.getInstance().getUserInfo();
        params.put("userId", userId);
        // With no stored user, the request is sent with userId only and no type parameter.
        if (currentUser != null) {
            params.put("type", currentUser.getLoginUserType());
        }
        // Both buildUrl and personZoneByUserId belong to the chat module's ApiUrls imported above.
        String url = ApiUrls.buildUrl(ApiUrls.personZoneByUserId);
        HttpRequest.request(url, params,
                new HttpRequest.JsonResponseCallback<PersonalDetailInfoBean>(activity, PersonalDetailInfoBean.class) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // setListener must run first, because listener has no null check.
                        listener.onDetailLoaded(getBean());
                    }
                });
    }

    public void setListener(DetailCallback listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
