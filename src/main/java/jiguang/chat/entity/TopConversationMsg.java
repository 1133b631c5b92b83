/*
 * Holds a conversation's ID, list position and top flag, serialized under the same names; the
 * constructor leaves id null.
 */
package jiguang.chat.entity;

import com.google.gson.annotations.SerializedName;

public class TopConversationMsg {
    @SerializedName("id")
    public String id;
    @SerializedName("position")
    public int position;
    @SerializedName("isTopMsg")
    public boolean isTopMsg;

    public TopConversationMsg(int position, boolean isTopMsg) {
        this.position = position;
        this.isTopMsg = isTopMsg;
    }
}
