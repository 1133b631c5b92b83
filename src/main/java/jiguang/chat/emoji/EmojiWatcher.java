/*
 * Turns bracketed emoticon codes into image spans, both for finished text through replaceEmojis
 * and live in an EditText through onTextChanged. Each token found by EMOJI_PATTERN is looked up in
 * EmoticonTable.emoticonMap. A hit becomes an EmojiSpan sized to iconSize, or to the drawable's
 * own size when iconSize is -1. The watcher caches one icon size, taken from the field's font
 * height on the first change.
 */
package jiguang.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;

import com.sj.emoji.EmojiDisplayListener;
import com.sj.emoji.EmojiSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jiguang.chat.emoji.data.EmoticonTable;
import jiguang.chat.utils.keyboard.base.TextWatcherBase;
import jiguang.chat.utils.keyboard.utils.TextSizeUtils;

public class EmojiWatcher extends TextWatcherBase {
    /**
     * Matches one or more ASCII letters, digits or CJK ideographs inside square brackets, such as
     * [smile].
     */
    public static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
    /**
     * -1 means not yet measured; the first onTextChanged fills it in and later changes reuse it.
     */
    private int iconSize = -1;


    public static Spannable replaceEmojis(Context context, Spannable text, CharSequence textChanged, int iconSize, EmojiDisplayListener emojiSpanFactory) {

        Matcher m = matchEmojis(textChanged);

        // append the icons
        if (m != null) {
            while (m.find()) {
                String unicode = m.group();
                String drawableName = EmoticonTable.emoticonMap.get(unicode);
                // Without a factory, only codes that map to a non-empty drawable name get a span.
                // A factory receives every match, even when the name is null.
                if (null == emojiSpanFactory) {
                    if (!TextUtils.isEmpty(drawableName)) {
                        insertEmojiSpan(context, text, drawableName, iconSize, m.start(), m.end());
                    }
                } else {
                    emojiSpanFactory.onEmojiDisplay(context, text, drawableName, iconSize, m.start(), m.end());
                }
            }
        }
        return text;
    }
    
    public static Matcher matchEmojis(CharSequence textChanged) {

        Matcher m = EMOJI_PATTERN.matcher(textChanged);

        return m;
    }

    public static void insertEmojiSpan(Context context, Spannable text, String unicode, int iconSize, int start, int end) {
        Drawable drawable = getEmoticonDrawable(context, unicode);
        if (drawable != null) {
            int bottom;
            // Example: iconSize 40 gives bounds 0,0,40,40, while -1 keeps the drawable's intrinsic
            // width and height.
            if (iconSize == -1) {
                iconSize = drawable.getIntrinsicWidth();
                bottom = drawable.getIntrinsicHeight();
            } else {
                bottom = iconSize;
            }
            drawable.setBounds(0, 0, iconSize, bottom);
            EmojiSpan span = new EmojiSpan(drawable);
            // INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it, but not text
            // inserted at its end.
            text.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private void removeEmojiSpans(Spannable text, int start, int end) {
        // Called with the text length as end, so start equals end when nothing follows the change
        // point and there is nothing to clear.
        if (start == end) {
            // No change
            return;
        }
        // Remove spans overlapping with the string changed
        EmojiSpan[] toRemoveSpans = text.getSpans(start, end, EmojiSpan.class);
        for (int i = 0; i < toRemoveSpans.length; i++) {
            text.removeSpan(toRemoveSpans[i]);
        }
    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

        iconSize = iconSize == -1 ? TextSizeUtils.getFontHeight(editText) : iconSize;
        // Remove spans overlapping with the string changed
        removeEmojiSpans(editText.getText(), start, s.toString().length());

        // Rescans from start to the end of the text and ignores before and count, then shifts
        // match offsets back by start. Example: "hi[ok]" changed at 2 scans "[ok]" and spans 2..6.
        String changedText = s.toString().substring(start, s.toString().length());

        Matcher m = matchEmojis(changedText);

        if (m != null) {
            while (m.find()) {
                String unicode = m.group();
                String drawableName = EmoticonTable.emoticonMap.get(unicode);
                if (!TextUtils.isEmpty(drawableName)) {
                    insertEmojiSpan(editText.getContext(), editText.getText(),
                        drawableName, iconSize, start + m.start(), start + m.end());
                }
            }
        }
    }

}
