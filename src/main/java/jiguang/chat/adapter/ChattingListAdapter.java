/*
 * Builds one chat row per message: createView reuses a recycled row, turns the message into text
 * with getMessageText, draws emoji in it, then picks the bubble and the alignment by the message's
 * direction. Only sent messages count as mine; any other direction is drawn on the left.
 */
package jiguang.chat.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;

import com.sj.emoji.EmojiDisplay;

import java.util.List;

import jiguang.chat.R;
import jiguang.chat.utils.keyboard.utils.TextSizeUtils;

/**
 * 聊天消息列表：one row per message, oldest first; mine on the right, the others' on the left.
 */
public class ChattingListAdapter extends AppBaseAdapter<Message> {

    public ChattingListAdapter(Context context, List<Message> list) {
        super(context, list);
    }

    /**
     * A message as a line of text: a text message's text, a file message's file name, a label for
     * a custom message.
     */
    public static String getMessageText(Message msg) {
        // Content types other than text, file and custom fall through to an empty string, so such
        // a message shows as an empty bubble.
        if (msg.getContentType() == ContentType.text) {
            return ((TextContent) msg.getContent()).getText();
        } else if (msg.getContentType() == ContentType.file) {
            return "[文件] " + ((FileContent) msg.getContent()).getFileName();
        } else if (msg.getContentType() == ContentType.custom) {
            return "[自定义消息]";
        }
        return "";
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row to reuse; every view of a reused row is
        // overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_msg, parent, false);
        }
        Message msg = getData(position);
        boolean mine = msg.getDirect() == MessageDirect.send;
        TextView sender = (TextView) convertView.findViewById(R.id.chat_item_sender);
        sender.setText(msg.getFromUser() == null ? "" : msg.getFromUser().getDisplayName());
        TextView content = (TextView) convertView.findViewById(R.id.chat_item_content);
        String text = getMessageText(msg);
        // The content view's font height is passed so the emoji images are scaled to the text
        // size.
        content.setText(EmojiDisplay.spannableFilter(content.getContext(), new SpannableString(text), text, TextSizeUtils.getFontHeight(content)));
        // The bubble here and the row's gravity next both come from mine; the row's root view must
        // be a LinearLayout for that cast.
        content.setBackgroundResource(mine ? R.drawable.h5_bubble_send : R.drawable.h5_bubble_receive);
        ((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
        return convertView;
    }
}
