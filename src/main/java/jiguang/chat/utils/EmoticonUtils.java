/*
 * Backs an emoji picker. createEmoticonAdapter builds a grid over DefEmoticons.sEmojiArray plus
 * one trailing delete cell, and routes every tap to an EmoticonClickListener. deleteText removes
 * text from an EditText, as that delete cell needs.
 */
package jiguang.chat.utils;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiBean;
import com.sj.emoji.EmojiDisplay;

import jiguang.chat.utils.keyboard.listener.EmoticonClickListener;

/**
 * 表情工具：the emoji grid of the notice editor and the delete key's work.
 */
public class EmoticonUtils {

    /**
     * A grid adapter of the emoji table followed by a delete key ("删除"); each tap reaches
     * listener with the EmojiBean (or null and isDelete for the key).
     */
    public static ListAdapter createEmoticonAdapter(final Context context, final EmoticonClickListener listener) {
        // This is 32dp in pixels, e.g. 64 on a density-2 screen; the emoji images are drawn at
        // this size.
        final int iconSize = (int) (32 * context.getResources().getDisplayMetrics().density);
        return new BaseAdapter() {
            @Override
            public int getCount() {
                // One cell more than the emoji table, because the last position is the delete key.
                return DefEmoticons.sEmojiArray.length + 1;
            }

            @Override
            public Object getItem(int position) {
                // The delete position yields null, and a new EmojiBean is made on each call.
                return position < DefEmoticons.sEmojiArray.length ? new EmojiBean(DefEmoticons.sEmojiArray[position]) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are, so the text and the listener are set
                // again below for every position.
                TextView tv = convertView != null ? (TextView) convertView : new TextView(context);
                tv.setGravity(Gravity.CENTER);
                final boolean isDelete = position == DefEmoticons.sEmojiArray.length;
                if (isDelete) {
                    tv.setText("删除");
                } else {
                    String emoji = DefEmoticons.sEmojiArray[position];
                    tv.setText(EmojiDisplay.spannableFilter(context, new SpannableString(emoji), emoji, iconSize));
                }
                // The listener must be non-null, since it is called without a check.
                tv.setOnClickListener(v -> listener.onEmoticonClick(getItem(position), position, isDelete));
                return tv;
            }
        };
    }

    /**
     * Deletes the selection, or else the character (a whole emoji) before the cursor.
     */
    public static void deleteText(EditText editText) {
        Editable text = editText.getText();
        // Min and max put a selection made right to left, where start exceeds end, into order.
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        // An offset of -1 means the field has no cursor, so nothing is deleted.
        if (start < 0) {
            return;
        }
        // With no selection this steps back one code point: a surrogate-pair emoji before the
        // cursor removes 2 chars, a plain letter 1.
        if (start == end && start > 0) {
            start -= Character.charCount(Character.codePointBefore(text, start));
        }
        // At position 0 with no selection, start equals end, so this deletes nothing.
        text.delete(start, end);
    }
}
