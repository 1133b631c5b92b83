package jiguang.chat.pickerimage.utils;

import com.velnorel.lemon.util.CommonUtils;

/**
 * Turns the server's avatar paths into full URLs.
 */
public class AvatarUrlUtils {

    public static boolean isEmpty(String text) {
        return CommonUtils.isEmpty(text);
    }

    /**
     * A path relative to the server becomes a full URL; a full URL comes back as it is. An empty
     * path gives null, so the placeholder shows.
     */
    public static String getAvatarUrl(String path) {
        return isEmpty(path) ? null : CommonUtils.resolveUrl(path);
    }

    public static String getUrl(String path) {
        return getAvatarUrl(path);
    }
}
