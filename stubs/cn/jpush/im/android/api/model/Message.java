// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: a message of the in-process IM, with its sender and content.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;

public class Message {
    private final String fromID;
    private final MessageContent content;

    public Message(String fromID, MessageContent content) {
        this.fromID = fromID;
        this.content = content;
    }

    /** The sender's user name. */
    public String getFromID() {
        return fromID;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }
}
