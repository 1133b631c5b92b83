package com.velnorel.lemon.util;

import android.os.Environment;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import com.velnorel.lemon.bean.FriendsListBean;
import com.velnorel.lemon.pinyin.PinyinUtil;
import jiguang.chat.api.ServerUrls;

/**
 * Small text helpers shared by the app.
 */
public class CommonUtils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of text, the form in which the server keeps passwords.
     * Null gives null.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True for null, blank text and the text "null", which the server sends for missing values.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * Turns a path the server returns (an image or a file) into a full address on the server. Empty
     * values and addresses that are already absolute come back unchanged.
     */
    public static String resolveUrl(String path) {
        if (isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        String base = ServerUrls.getPrimaryUrl();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * A file in the app's folder on external storage (lemon/name); the folder is made when missing.
     */
    public static String getLemonFilePath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "lemon");
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * The upper-case index letter of a name or letter field (by its pinyin for Chinese); "#" when
     * it does not start with A-Z.
     */
    public static String getFirstLetter(String text) {
        String pinyin = PinyinUtil.getInstance().getPinyin(text);
        char c = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /**
     * Sorts friends by index letter, "#" last, then by the pinyin of their names.
     */
    public static void sortFriends(List<FriendsListBean.FriendsBean> friends) {
        Collections.sort(friends, (a, b) -> {
            String la = getFirstLetter(a.getFirstLetter());
            String lb = getFirstLetter(b.getFirstLetter());
            if (!la.equals(lb)) {
                return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
            }
            return PinyinUtil.getInstance().getPinyin(a.getFriendName()).compareTo(PinyinUtil.getInstance().getPinyin(b.getFriendName()));
        });
    }
}
