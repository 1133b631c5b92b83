package com.velnorel.lemon.common;

import java.util.regex.Pattern;

/**
 * The password rule of the login form: 6 to 16 characters, letters and digits only, with at
 * least one of each.
 */
public class PasswordValidator {

    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
