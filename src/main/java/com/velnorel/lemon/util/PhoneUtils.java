package com.velnorel.lemon.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types on the login and registration forms.
 */
public class PhoneUtils {

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE_NUMBER.matcher(number.trim()).matches();
    }

    /**
     * Passwords are 6 to 16 characters long.
     */
    public static boolean isInvalidPasswordLength(int length) {
        return length < 6 || length > 16;
    }
}
