package jiguang.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.galtalin.baselib.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts and adds new ones.
 */
public class ContactUtils {

    /**
     * One entry per (name, number) pair, numbers without spaces or dashes. Needs READ_CONTACTS;
     * run it off the main thread.
     */
    public static List<ContactInfo> getPhoneContacts(Context context) {
        List<ContactInfo> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                contacts.add(new ContactInfo(cursor.getString(0), number == null ? null : number.replaceAll("[\\s-]", "")));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * Opens the system's new-contact screen filled with the name and mobile.
     */
    public static void addContact(Context context, String mobile, String name) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
        context.startActivity(intent);
    }
}
