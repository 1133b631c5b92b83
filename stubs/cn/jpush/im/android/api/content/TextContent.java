// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: a message content of plain text (emoji travel as their codes).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class TextContent extends MessageContent {
    private final String text;

    public TextContent(String text) { this.text = text; }

    @Override
    public ContentType getContentType() { return ContentType.text; }
    public String getText() { return text; }
}
