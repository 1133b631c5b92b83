/*
 * Fetches the signed-in user's children list. The URL is built by hand as
 * "phone/getChildrenList?userId=" plus the id from SpHelper, then passed through
 * ApiUrls.appendParams with no extra params. The parsed ChlidInfoBean goes to the
 * ChildrenCallback, which must be set before the reply arrives.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.ChlidInfoBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

public class ChildrenListPresenter2 {
    private Context context;
    private ChildrenCallback callback;

    public ChildrenListPresenter2(Context context) {
        this.context = context;
    }

    public void loadChildren() {
        final UserInfoBean userInfo = SpHelper.getInstance().getUserInfo();
        final StringBuilder sb = new StringBuilder();
        final String url = "phone/getChildrenList?";
        // For example, a user id of 42 gives "phone/getChildrenList?userId=42". The user info is
        // read at call time and must not be null.
        sb.append(url).append("userId=").append(userInfo.getUserId());
        final String childrenUrl = ApiUrls.appendParams(sb.toString(), null);
        HttpRequest.request(childrenUrl, new HttpRequest.JsonResponseCallback<ChlidInfoBean>(context, ChlidInfoBean.class) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // getData() is read only after super.onSuccess has handled the response.
                callback.onChildrenLoaded(getData());
            }
        });
    }

    public void setCallback(ChildrenCallback callback) {
        this.callback = callback;
    }

    public interface ChildrenCallback {
        void onChildrenLoaded(ChlidInfoBean chlidInfoBean);
    }
}
