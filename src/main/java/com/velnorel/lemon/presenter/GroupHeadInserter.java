/*
 * Adds a head entry to a work group or a class group and reports the server's reply, parsed as a
 * GroupNoticeBean, to a listener. The constructor takes the group id, head and remark; setters may
 * replace them, and setWorkGroup selects the work-group endpoint. insert() reads all of these at
 * call time to build the query.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;
import android.net.Uri;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

/**
 * 给headImage中插入内容
 */

public class GroupHeadInserter {
    private Context context;
    /**
     * Not set by the constructor, so it stays false until setWorkGroup(true) is called; until then
     * insert() uses the class-group endpoint.
     */
    private boolean workGroup;
    private String head,groupId,remark;
    private GroupHeadInserter.InsertListener listener;
    public GroupHeadInserter(Context context, String groupId, String head,
                             String remark) {
        this.context = context;
        this.groupId = groupId;
        this.head = head;
        this.remark = remark;
    }
    /**
     * The id goes into the query string unescaped, the head and remark URL-encoded; a null value
     * is sent as the text "null".
     */
    public void insert(){
        StringBuilder sb = new StringBuilder();
        // The work-group branch sends only the id and the head. The remark is sent only on the
        // class-group branch, as remark1.
        if (workGroup) {
            sb.append("phone/imworkcrouphead/insert")
                    .append("?")
                    .append("workgroupid=")
                    .append(groupId)
                    .append("&")
                    .append("workgrouphead=")
                    .append(Uri.encode(head));
        }else {
            sb.append("phone/imclasscrouphead/insert")
                    .append("?")
                    .append("classgroupid=")
                    .append(groupId)
                    .append("&")
                    .append("chassgrouphead=")
                    .append(Uri.encode(head))
                    .append("&")
                    .append("remark1=")
                    .append(Uri.encode(remark));
        }

        String url = ApiUrls.appendParams(sb.toString(),null);
        // The reply is parsed as a GroupNoticeBean. Only a successful response reaches the
        // listener, which must be set before insert(); getHead() then gives the head it was sent for.
        final String sentHead = head;
        HttpRequest.request(url,new HttpRequest.JsonResponseCallback<GroupNoticeBean>(context,GroupNoticeBean.class){

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Any setHead call made while the request was pending is overwritten here.
                // Example: insert() sends "a", setHead("b") runs meanwhile, and after the reply
                // getHead() returns "a".
                head = sentHead;
                listener.onInserted(getResponse());
            }
        });
    }
    public void setListener(InsertListener listener) {
        this.listener = listener;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setWorkGroup(boolean workGroup) {
        this.workGroup = workGroup;
    }

    /**
     * Returns whatever head holds now: the constructor or setHead value or, after a successful
     * reply, the value that insert() sent.
     */
    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public interface InsertListener{
        void onInserted(GroupNoticeBean response);
    }
}
