/*
 * Pages through the notices of a class or work group. loadNotices sends the group id under a key
 * that depends on the group kind, together with offset, a page size of 10 and the user id, to one
 * of two endpoints. The GroupNoticeBean goes to onLoaded, or null on failure, and the request is
 * flagged as the first page when offset is 1.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class GroupNoticePresenter {
    private Context context;
    private final boolean workGroup;
    private String groupId;
    /**
     * Kept as a String because it goes straight into the string parameter map.
     */
    private String pageSize = "10";
    /**
     * The first page is 1, the default.
     */
    private int offset = 1;
    private GroupNoticeCallback callback;
    /**
     * Read once in the constructor, so a later change to the stored user does not reach this
     * presenter.
     */
    private final UserInfoBean currentUser;

    public GroupNoticePresenter(Context context, String groupId, boolean workGroup){
        this.context = context;
        this.groupId = groupId;
        this.workGroup = workGroup;
        currentUser = SpHelper.getInstance().getUserInfo();
    }

    public void loadNotices(){
        Map<String,String> params = new HashMap<>();
        // Work groups send "workgroupid" and class groups send "classgroupid", with the same id
        // value.
        params.put((workGroup ? "workgroupid" : "classgroupid"), groupId);
        params.put("offset",String.valueOf(offset));
        params.put("pagesize",pageSize);
        params.put("userid",currentUser.getUserId());
        String path = ApiUrls.appendParams((workGroup ?
                "phone/imworkgroupnotice/pageList" : "phone/imclasscroupnotice/pageList"),null);
        HttpRequest.JsonResponseCallback<GroupNoticeBean> jsonCallback = new HttpRequest.JsonResponseCallback<GroupNoticeBean>(context,GroupNoticeBean.class){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                callback.onLoaded(getResponse());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // Failure is reported as onLoaded(null), so callbacks must check for null.
                callback.onLoaded(null);
            }
        };
        // The first-page flag is set from the offset at call time, before the request goes out;
        // offset 1 gives true and offset 2 gives false.
        jsonCallback.setFirstPage(offset == 1);
        HttpRequest.requestWithParams(path,params,jsonCallback);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCallback(GroupNoticeCallback callback) {
        this.callback = callback;
    }

    public interface GroupNoticeCallback{
        void onLoaded(GroupNoticeBean bean);
    }
}
