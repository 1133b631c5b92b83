/*
 * Sets the banner picture of a work group or a class group and reports the server's reply to a
 * listener. The constructor fixes the group kind. setGroupId, setSubUrl and setListener must be
 * called before setBanner(), which reads the id and sub url while it builds the query. The
 * listener field is read only when the reply arrives. Each setBanner() call starts one request
 * through HttpRequest.request, with a callback that parses the reply as a BaseResponse.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;
import android.net.Uri;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.BaseResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

/**
 * 设置banner图
 */

public class BannerSetter {
    /**
     * Kept only to hand to the response callback, which takes it as its first constructor
     * argument.
     */
    private Context context;
    /**
     * Fixed at construction; it picks both the endpoint path and the name of the id parameter.
     */
    private boolean workGroup;
    private String groupId,subUrl;
    private BannerListener listener;

    public BannerSetter(Context context, boolean workGroup) {
        this.context = context;
        this.workGroup = workGroup;
    }
    /**
     * Work groups send the id as "gId" and class groups as "clsId"; both then take "subUrl".
     * The id is appended unescaped, subUrl URL-encoded, and null becomes "null".
     */
    public void setBanner(){
        StringBuilder sb = new StringBuilder();
        if (workGroup) {
            sb.append("phone/imworkgroup/setWorkBanner")
                    .append("?")
                    .append("gId=");
        }else {
            sb.append("phone/imclassgroup/setClassBanner")
                    .append("?")
                    .append("clsId=");
        }
        // Example: a work group with groupId "7" and subUrl "a b" gives
        // phone/imworkgroup/setWorkBanner?gId=7&subUrl=a%20b.
        sb.append(groupId)
                .append("&")
                .append("subUrl=")
                .append(Uri.encode(subUrl));
        // The path already carries its own query string, and null is passed for the extra
        // parameters.
        String url = ApiUrls.appendParams(sb.toString(),null);
        HttpRequest.request(url, new HttpRequest.JsonResponseCallback<BaseResponse>(context, BaseResponse.class) {

            // The listener gets null on failure and the parsed response on success.
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // The listener field is read when the reply comes back, so a listener set after
                // setBanner() but before the reply is the one that gets called.
                listener.onSetPicResult(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                listener.onSetPicResult(getResponse());
            }
        });
    }
    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public interface BannerListener{
        void onSetPicResult(BaseResponse result);
    }
}
