package jiguang.chat.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Checks, dials and copies phone numbers.
 */
public class PhoneUtils {

    /**
     * A mobile number (11 digits from 13-19) or a landline (optional area code, 7-8 digits).
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.trim().matches("^1[3-9]\\d{9}$|^(0\\d{2,3}-?)?\\d{7,8}$");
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
