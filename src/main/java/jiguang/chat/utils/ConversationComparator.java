/*
 * Sorts conversation rows by lastMsgDate, largest first, for use with a list sort.
 */
package jiguang.chat.utils;

import java.util.Comparator;

import jiguang.chat.entity.GroupChatBean;

/**
 * Orders conversation rows newest last message first.
 */
public class ConversationComparator implements Comparator<GroupChatBean.DataBean> {

    @Override
    public int compare(GroupChatBean.DataBean o1, GroupChatBean.DataBean o2) {
        // Swapping the arguments gives descending order, and Long.compare avoids the overflow a
        // subtraction of longs can hit.
        return Long.compare(o2.lastMsgDate, o1.lastMsgDate);
    }
}
