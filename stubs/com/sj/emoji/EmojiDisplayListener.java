// Stand-in for the emoji library com.sj.emoji (not served by any registry): a callback that sets
// the span of one emoji found in a text instead of the default one.
package com.sj.emoji;

import android.content.Context;
import android.text.Spannable;

public interface EmojiDisplayListener {
    void onEmojiDisplay(Context context, Spannable spannable, String emoji, int fontSize, int start, int end);
}
