/*
 * Maps a server response listing group conversations and adds static helpers for displaying them.
 * setUnreadNum formats an unread count for a badge. restructureData splits a list of DataBean
 * entries into those shown normally, sorted by the given comparator, and those the current user
 * has hidden. The hidden IDs are looked up through ConversationSettingsStore.
 */
package jiguang.chat.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.velnorel.lemon.bean.UserInfoBean;
import jiguang.chat.utils.ConversationComparator;
import jiguang.chat.utils.ConversationSettingsStore;

public class GroupChatBean {

    @SerializedName("msg")
    public String msg;
    @SerializedName("sign")
    public boolean sign;
    @SerializedName("data")
    public List<DataBean> data;

    private static String TAG = "TAG";

    /**
     * Counts above 99 show as 99+; 99 shows as 99, 0 as 0, and negative counts pass through
     * unchanged.
     */
    public static String setUnreadNum(int unreadNum) {
        String unreadNumStr = "";
        if (unreadNum > 99) {
            unreadNumStr = "99+";
        } else {
            unreadNumStr = "" + unreadNum;
        }

        return unreadNumStr;
    }

    /**
     * Moves the conversations the current user has hidden out of the given list.
     * Returns the remaining sorted list and the hidden ones.
     */
    public static List<DataBean>[] restructureData(List<DataBean> dataList, ConversationComparator comparator, Context context) {



        // An alias, not a copy: the caller's list is edited and sorted in place, and result[0] is
        // that same list.
        List<DataBean> leftList = dataList;
        List<DataBean> hidenDataBeanList = new ArrayList<>();
        // A stored current user is required, since its user ID selects the hidden-ID list.
        UserInfoBean currentUser = ConversationSettingsStore.getInstance(context).getUserInfo();

        List<String> hidenConvertsationIdList = ConversationSettingsStore.getInstance(context).getHiddenConversationIds(currentUser.getUserId());

        for (int i = 0; i < hidenConvertsationIdList.size(); i++) {
            String convertsationId = hidenConvertsationIdList.get(i);
            // A fresh iterator is made for each hidden ID; the break leaves it on the match, so
            // iterator.remove below deletes exactly that bean.
            Iterator<DataBean> iterator = leftList.iterator();
            boolean isNeedRemove = false;
            while (iterator.hasNext()) {
                DataBean dataBean = iterator.next();
                // Only the first bean with this ID moves per hidden ID; a second bean with the
                // same ID stays in the normal list.
                if (convertsationId.equals(dataBean.id)) {
                    isNeedRemove = true;
                    dataBean.isHideInNormalList = true;
                    hidenDataBeanList.add(dataBean);
                    break;
                }
            }

            if (isNeedRemove) {
                iterator.remove();
            }



        }

        Collections.sort(leftList, comparator);

        List<DataBean>[] result = new List[2];

        result[0] = leftList;
        // Hidden beans keep the order of the hidden-ID list, not the comparator's order.
        result[1] = hidenDataBeanList;

        return result;
    }


    public class DataBean {

        @SerializedName("id")
        public String id;
        @SerializedName("extra")
        public String extra;
        @SerializedName("title")
        public String title;
        @SerializedName("latestText")
        public String latestText;
        @SerializedName("lastMsgDate")
        public long lastMsgDate;
        @SerializedName("latestType")
        public String latestType;
        @SerializedName("unReadNum")
        public int unReadNum;
        /**
         * Has no SerializedName; restructureData sets it true on each bean it moves to the hidden
         * list.
         */
        public boolean isHideInNormalList;
        @SerializedName("role")
        public int role;
        @SerializedName("classname")
        public String classname;
        @SerializedName("gradename")
        public String gradename;
        @SerializedName("classid")
        public String classid;

        @SerializedName("schoolname")
        public String schoolname;

        @SerializedName("type")
        public String type;

        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", extra='" + extra + '\'' +
                    ", title='" + title + '\'' +
                    ", latestText='" + latestText + '\'' +
                    ", lastMsgDate=" + lastMsgDate +
                    ", latestType='" + latestType + '\'' +
                    ", type='" + type + '\'' +
                    ", unReadNum=" + unReadNum +
                    ", role=" + role +
                    ", classname='" + classname + '\'' +
                    ", gradename='" + gradename + '\'' +
                    ", classid='" + classid + '\'' +
                    ", schoolname='" + schoolname + '\'' +
                    ", isHideInNormalList=" + isHideInNormalList +
                    '}';
        }
    }

}
