package com.velnorel.lemon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date text helpers for the server's "yyyy-MM-dd HH:mm:ss" times.
 */
public class DateUtils {

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") time; 0 when it is empty or not a
     * date.
     */
    public static long toMillis(String time) {
        if (time == null) {
            return 0;
        }
        String pattern = time.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
