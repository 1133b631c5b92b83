/*
 * Loads the head banners of a class or work group with a GET request. The group id and the
 * workGroup flag are fixed at construction; the flag picks the endpoint. The GroupBannerListBean
 * goes to the callback's onLoaded on success only.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.GroupBannerListBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

public class GroupBannerPresenter {
    private Context context;
    private String courseGroupId;
    private boolean workGroup;
    private GroupBannerCallback callback;

    public GroupBannerPresenter(Context context, String courseGroupId, boolean workGroup) {
        this.context = context;
        this.courseGroupId = courseGroupId;
        this.workGroup = workGroup;
    }

    public void loadBanners() {
        StringBuilder sb = new StringBuilder();
        // Example: with workGroup false and id "7", the path is
        // "phone/imclasscrouphead/loadBycgId?cgId=7".
        sb.append(workGroup ? "phone/imworkcrouphead/loadBycgId?" : "phone/imclasscrouphead/loadBycgId?");
        sb.append("cgId=").append(courseGroupId);
        String path = ApiUrls.appendParams(sb.toString(), null);
        HttpRequest.request(path, new HttpRequest.JsonResponseCallback<GroupBannerListBean>(context, GroupBannerListBean.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // The callback is called only on success; setCallback must come before the reply
                // arrives.
                callback.onLoaded(getResponse());
            }
        });
    }

    public void setCallback(GroupBannerCallback callback) {
        this.callback = callback;
    }

    public interface GroupBannerCallback {
        void onLoaded(GroupBannerListBean bean);
    }
}
