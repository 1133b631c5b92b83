// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: a message of the in-process IM, with its sender and content. Each message
// belongs to one user's conversation; a sent message reaches each receiver as a copy of its own.
package cn.jpush.im.android.api.model;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final String fromID;
    private final MessageContent content;
    private final long createTime = System.currentTimeMillis();
    /** The conversation holding this message; null for a message made outside one. */
    volatile Conversation conversation;
    volatile MessageDirect direct = MessageDirect.send;
    volatile MessageStatus status = MessageStatus.created;
    volatile Long serverMessageId;
    private volatile BasicCallback onSendComplete;

    public Message(String fromID, MessageContent content) {
        this.fromID = fromID;
        this.content = content;
    }

    /** Unique within the process. */
    public int getId() { return id; }

    /** The sender's user name. */
    public String getFromID() {
        return fromID;
    }

    public UserInfo getFromUser() { return JMessageClient.user(fromID); }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public ConversationType getTargetType() { return conversation == null ? null : conversation.getType(); }

    /** The UserInfo or GroupInfo of the conversation holding this message. */
    public Object getTargetInfo() { return conversation == null ? null : conversation.getTargetInfo(); }

    public long getCreateTime() { return createTime; }
    public MessageDirect getDirect() { return direct; }
    public MessageStatus getStatus() { return status; }
    public void setOnSendCompleteCallback(BasicCallback callback) { onSendComplete = callback; }

    /** Null until the message is sent; a received copy has its sent message's id. */
    public Long getServerMessageId() { return serverMessageId; }

    /** Stand-in plumbing (JMessageClient.sendMessage): marks it sent (or failed); returns its send callback. */
    public BasicCallback markSent(boolean success) {
        status = success ? MessageStatus.send_success : MessageStatus.send_fail;
        serverMessageId = success ? Long.valueOf(id) : null;
        return onSendComplete;
    }
}
