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
    /**
     * "今天 " or "昨天 " for a "yyyy-MM-dd HH:mm:ss" time of today or yesterday, else "".
     */
    public static String formatDay(String time) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = day.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        long now = System.currentTimeMillis();
        if (date.equals(day.format(new java.util.Date(now)))) return "今天 ";
        if (date.equals(day.format(new java.util.Date(now - 24 * 60 * 60 * 1000L)))) return "昨天 ";
        return "";
    }

    /**
     * The "MM-dd HH:mm" of a "yyyy-MM-dd HH:mm:ss" time; the text itself when it is not one.
     */
    public static String formatDate(String time) {
        try {
            return formatDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time), "MM-dd HH:mm");
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatDate(java.util.Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The day of a "yyyy-MM-dd" text.
     */
    public static java.util.Date parseDate(String day) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day);
    }

    /**
     * The "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time.
     */
    public static String formatTime(String time) throws ParseException {
        return new SimpleDateFormat("HH:mm", Locale.CHINA)
                .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
    }
}
