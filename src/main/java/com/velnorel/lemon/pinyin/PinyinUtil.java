package com.velnorel.lemon.pinyin;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * Pinyin of names, for sorting and searching contacts: "张三" gives "zhangsan". Chinese characters
 * are spelled with the platform's ICU transliterator (Android 10 and later); on older systems the
 * text is only lower-cased.
 */
public class PinyinUtil {

    private static PinyinUtil instance;
    private Transliterator transliterator;

    public static synchronized PinyinUtil getInstance() {
        if (instance == null) {
            instance = new PinyinUtil();
        }
        return instance;
    }

    public synchronized String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        String latin = text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            latin = transliterator.transliterate(text);
        }
        return latin.replace(" ", "").toLowerCase(Locale.ROOT);
    }
}
