// Stand-in for the emoji library com.sj.emoji (the emoji module of XhsEmoticonsKeyboard), which no
// registry serves: finds unicode emoji in text and sets image spans drawn with the app's drawables
// named HEAD_NAME + the lowercase hex of the emoji's code point (e.g. emoji_0x1f600).
package com.sj.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiDisplay {
    public static final String HEAD_NAME = "emoji_0x";
    /** One emoji code point of the symbol and pictograph blocks. */
    private static final Pattern EMOJI_RANGE =
            Pattern.compile("[\\x{2600}-\\x{27bf}\\x{1f300}-\\x{1f6ff}\\x{1f900}-\\x{1f9ff}]");

    /** A matcher over matchStr that finds one emoji per match. */
    public static Matcher getMatcher(CharSequence matchStr) {
        return EMOJI_RANGE.matcher(matchStr);
    }

    /**
     * Sets a span on every emoji of text that has a drawable. text and spannable must start at the
     * same index (usually the same characters). Returns spannable.
     */
    public static Spannable spannableFilter(Context context, Spannable spannable, CharSequence text, int fontSize) {
        Matcher m = getMatcher(text);
        while (m.find()) {
            String emojiHex = Integer.toHexString(Character.codePointAt(m.group(), 0));
            emojiDisplay(context, spannable, emojiHex, fontSize, m.start(), m.end());
        }
        return spannable;
    }

    /**
     * Spans start..end with the drawable of emojiHex, fontSize by fontSize (-1: the drawable's own
     * size). Nothing is set when the app has no such drawable.
     */
    public static void emojiDisplay(Context context, Spannable spannable, String emojiHex, int fontSize, int start, int end) {
        int id = context.getResources().getIdentifier(HEAD_NAME + emojiHex, "drawable", context.getPackageName());
        if (id == 0) {
            return;
        }
        Drawable drawable = context.getResources().getDrawable(id);
        if (fontSize == -1) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            drawable.setBounds(0, 0, fontSize, fontSize);
        }
        spannable.setSpan(new EmojiSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
