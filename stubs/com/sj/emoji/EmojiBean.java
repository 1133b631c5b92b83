// Stand-in for the emoji library com.sj.emoji (not served by any registry): one emoji of its
// table, as the app's emoji grids hand it to their click listeners.
package com.sj.emoji;

public class EmojiBean {
    /** The emoji's text, inserted into the field when it is tapped. */
    public String emoji;

    public EmojiBean(String emoji) {
        this.emoji = emoji;
    }
}
