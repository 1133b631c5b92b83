// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: one user's conversation with another user or a group, holding that user's own
// copies of the messages, oldest first (see JMessageClient).
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

public class Conversation {
    private final String owner;
    private final ConversationType type;
    private final String targetId;
    private final String targetAppKey;
    private final long createTime = System.currentTimeMillis();
    private final List<Message> messages = new ArrayList<>();
    private volatile String extra = "";
    private volatile int unReadMsgCnt;

    /**
     * Stand-in plumbing (JMessageClient): the owner's conversation with a user (targetId = user
     * name) or a group (targetId = group id); a user named here becomes known to the IM.
     */
    public Conversation(String owner, ConversationType type, String targetId, String targetAppKey) {
        this.owner = owner;
        this.type = type;
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
        UserInfo target = type == ConversationType.single ? JMessageClient.user(targetId) : null;
        if (target != null && target.appKey == null) {
            target.appKey = targetAppKey;
        }
    }

    /** The logged-in user's conversation with the user, made when missing; null when nobody is logged in. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? null : JMessageClient.conversation(me.getUserName(), ConversationType.single, userName, appKey, true);
    }

    public static Conversation createSingleConversation(String userName) {
        return createSingleConversation(userName, null);
    }

    /** The logged-in user's conversation with the group, made when missing; null for an unknown group. */
    public static Conversation createGroupConversation(long groupId) {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null || JMessageClient.group(groupId) == null ? null
                : JMessageClient.conversation(me.getUserName(), ConversationType.group, String.valueOf(groupId), null, true);
    }

    public ConversationType getType() { return type; }

    /** The user name, or the group id as text. */
    public String getTargetId() { return targetId; }

    public String getTargetAppKey() {
        return targetAppKey != null ? targetAppKey : type == ConversationType.single ? JMessageClient.user(targetId).getAppKey() : null;
    }

    /** The peer's UserInfo, or the group's GroupInfo. */
    public Object getTargetInfo() {
        return type == ConversationType.single ? JMessageClient.user(targetId) : JMessageClient.group(Long.parseLong(targetId));
    }

    public String getId() { return owner + "_" + type + "_" + targetId; }

    /** The peer's display name, or the group's name (its id while it has none). */
    public String getTitle() {
        Object info = getTargetInfo();
        String name = info instanceof UserInfo ? ((UserInfo) info).getDisplayName() : info == null ? null : ((GroupInfo) info).getGroupName();
        return name == null || name.isEmpty() ? targetId : name;
    }

    public String getExtra() { return extra; }

    public boolean updateConversationExtra(String extra) {
        this.extra = extra == null ? "" : extra;
        return true;
    }

    public int getUnReadMsgCnt() { return unReadMsgCnt; }

    public boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }

    /** The newest message, or null. */
    public Message getLatestMessage() {
        synchronized (JMessageClient.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** The newest message's time, or the conversation's own while it has none (ms). */
    public long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? createTime : latest.getCreateTime();
    }

    /** Oldest first. */
    public List<Message> getAllMessage() {
        synchronized (JMessageClient.LOCK) {
            return new ArrayList<>(messages);
        }
    }

    /** Up to limit messages, newest first, skipping the offset newest. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> newest = getAllMessage();
        Collections.reverse(newest);
        int from = Math.min(Math.max(offset, 0), newest.size());
        return new ArrayList<>(newest.subList(from, Math.min(newest.size(), from + Math.max(limit, 0))));
    }

    /** This conversation's message with the id, or null. */
    public Message getMessage(int id) {
        for (Message message : getAllMessage()) {
            if (message.getId() == id) {
                return message;
            }
        }
        return null;
    }

    /** Adds a message from the owner, not yet sent (see JMessageClient.sendMessage). */
    public Message createSendMessage(MessageContent content) {
        return add(new Message(owner, content));
    }

    public Message createSendTextMessage(String text) { return createSendMessage(new TextContent(text)); }

    public boolean deleteAllMessage() {
        synchronized (JMessageClient.LOCK) {
            messages.clear();
            unReadMsgCnt = 0;
            return true;
        }
    }

    /** Stand-in plumbing (JMessageClient.sendMessage): adds the owner's received copy of a sent message. */
    public Message receive(Message sent, boolean countUnread) {
        Message copy = new Message(sent.getFromID(), sent.getContent());
        copy.direct = MessageDirect.receive;
        copy.status = MessageStatus.receive_success;
        copy.serverMessageId = sent.serverMessageId;
        synchronized (JMessageClient.LOCK) {
            add(copy);
            unReadMsgCnt += countUnread ? 1 : 0;
        }
        return copy;
    }

    private Message add(Message message) {
        synchronized (JMessageClient.LOCK) {
            message.conversation = this;
            messages.add(message);
            return message;
        }
    }
}
