package jiguang.chat.entity;

import com.velnorel.lemon.bean.GroupNoticeBean;

/**
 * Event posted when a management centre notice is pushed: the group it was sent to, its text and
 * the notice itself (id and work group).
 */
public class DynamicNotice {
    public String groupInfo;
    public String message;
    public GroupNoticeBean.DataBean noticeInthreeDays;

    public DynamicNotice(String groupInfo, String message) {
        this.groupInfo = groupInfo;
        this.message = message;
    }
}
