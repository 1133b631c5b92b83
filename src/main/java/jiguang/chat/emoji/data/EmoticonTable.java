package jiguang.chat.emoji.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Bracketed emoticon codes, e.g. "[微笑]", and the name of the drawable each is drawn with.
 */
public class EmoticonTable {
    public static final Map<String, String> emoticonMap = new HashMap<>();

    static {
        emoticonMap.put("[大笑]", "emoji_0x1f600");
        emoticonMap.put("[笑哭]", "emoji_0x1f602");
        emoticonMap.put("[微笑]", "emoji_0x1f60a");
        emoticonMap.put("[色]", "emoji_0x1f60d");
        emoticonMap.put("[流泪]", "emoji_0x1f622");
        emoticonMap.put("[发怒]", "emoji_0x1f620");
        emoticonMap.put("[强]", "emoji_0x1f44d");
        emoticonMap.put("[鼓掌]", "emoji_0x1f44f");
        emoticonMap.put("[庆祝]", "emoji_0x1f389");
        emoticonMap.put("[玫瑰]", "emoji_0x1f339");
    }
}
