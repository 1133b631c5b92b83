package com.velnorel.lemon.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * Checks of what the user types on the login and registration forms; checks, dials and copies
 * phone numbers.
 */
public class PhoneUtils {

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * A landline: an optional area code, then 7-8 digits.
     */
    private static final Pattern LANDLINE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE_NUMBER.matcher(number.trim()).matches();
    }

    /**
     * Passwords are 6 to 16 characters long.
     */
    public static boolean isInvalidPasswordLength(int length) {
        return length < 6 || length > 16;
    }

    /**
     * A mobile number or a landline.
     */
    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone) || phone != null && LANDLINE.matcher(phone.trim()).matches();
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Action 0 dials the number, 1 copies it.
     */
    public static void performAction(Context context, int action, String phone) {
        if (action == 0) {
            callPhone(context, phone);
        } else if (action == 1) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(phone);
        }
    }
}
