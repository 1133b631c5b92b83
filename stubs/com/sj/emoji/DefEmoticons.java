// Stand-in for the emoji library com.sj.emoji (not served by any registry): its table of emoji,
// here a small set as unicode strings, each drawn by EmojiDisplay with the app's drawable
// EmojiDisplay.HEAD_NAME + the lowercase hex of its code point.
package com.sj.emoji;

public class DefEmoticons {
    public static final String[] sEmojiArray = {
            "\ud83d\ude00", // 1f600 grinning face
            "\ud83d\ude02", // 1f602 tears of joy
            "\ud83d\ude0a", // 1f60a smiling eyes
            "\ud83d\ude0d", // 1f60d heart eyes
            "\ud83d\ude22", // 1f622 crying face
            "\ud83d\ude20", // 1f620 angry face
            "\ud83d\udc4d", // 1f44d thumbs up
            "\ud83d\udc4f", // 1f44f clapping hands
            "\ud83c\udf89", // 1f389 party popper
            "\ud83c\udf39", // 1f339 rose
    };
}
