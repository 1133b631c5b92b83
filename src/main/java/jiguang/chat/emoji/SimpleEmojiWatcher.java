/*
 * Replaces Unicode emoji typed into an EditText with image spans, using the EmojiDisplay library's
 * matcher and renderer. On each change it drops emoji spans from the change point to the end and
 * rescans that tail. The icon size is cached from the field's font height on first use.
 */
package jiguang.chat.emoji;

import android.text.Spannable;
import android.widget.EditText;

import com.sj.emoji.EmojiDisplay;
import com.sj.emoji.EmojiSpan;

import java.util.regex.Matcher;

import jiguang.chat.utils.keyboard.base.TextWatcherBase;
import jiguang.chat.utils.keyboard.utils.TextSizeUtils;

public class SimpleEmojiWatcher extends TextWatcherBase {
    private int iconSize = -1;

    private void removeEmojiSpans(Spannable text, int start, int end) {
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

        String changedText = s.toString().substring(start, s.toString().length());

        Matcher m = EmojiDisplay.getMatcher(changedText);

        if (m != null) {
            while (m.find()) {
                // The library key is the match's first code point in lowercase hex: code point
                // 0x1F600 gives 1f600. Any later code points in the match are not used.
                String unicode = Integer.toHexString(Character.codePointAt(m.group(), 0));
                EmojiDisplay.emojiDisplay(editText.getContext(), editText.getText(),
                        unicode, iconSize, start + m.start(), start + m.end());
            }
        }
    }

}
