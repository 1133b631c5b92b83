// Stand-in for the emoji library com.sj.emoji (not served by any registry): the image span that
// draws one emoji in a text.
package com.sj.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {
    public EmojiSpan(Drawable drawable) {
        super(drawable);
    }
}
