package com.velnorel.lemon.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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
}
