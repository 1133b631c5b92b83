/*
 * Fetches the member list of one class from the server and hands the parsed FeedbackResponse to a
 * registered callback. Callers set the class id, the class group id and the listener before
 * calling loadMembers. The request URL is built from the two id fields at call time. The response
 * goes straight to the listener, together with resultType.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.FeedbackResponse;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

/**
 * 班级列表获取某个班的成员列表
 */

public class ClassMemberPresenter {
    private String clsId; //班级ID
    private String classGroupId; //班级群组ID
    private final UserInfoBean currentUser; //当前用户
    private ClassMemberCallback listener;
    private Context context; //上下文
    private int resultType;


    public interface ClassMemberCallback {
        void onMembersLoaded(FeedbackResponse data, int resultType); //获取成员数据接口
    }

    public ClassMemberPresenter(Context context) {
        this.context = context;
        this.currentUser = SpHelper.getInstance().getUserInfo();
    }

    /**
     * 获取班的成员列表
     */

    public void loadMembers() {
        // Both ids are concatenated into the query string as they stand, so an id that was never
        // set appears as the text "null". ApiUrls.appendParams is given no extra parameters.
        String url = ApiUrls.appendParams("phone/imclassgroup/loadClassMemberInfoByClassId?clsId=" + clsId + "&classGroupId=" + classGroupId, null);
        HttpRequest.request(url, new HttpRequest.JsonResponseCallback<FeedbackResponse>(context, FeedbackResponse.class) {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                super.onSuccess(info);
                // super.onSuccess handles the raw response before getData is read. resultType is
                // passed through exactly as stored in this presenter.
                listener.onMembersLoaded(getData(), resultType);
            }

        });

    }


    public void setListener(ClassMemberCallback listener) {
        this.listener = listener;
    }

    public void setClassGroupId(String classGroupId) {
        this.classGroupId = classGroupId;
    }

    public void setClsId(String clsId) {
        this.clsId = clsId;
    }
}
