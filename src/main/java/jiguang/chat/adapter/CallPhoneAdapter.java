package jiguang.chat.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The phone numbers listed in CallPhoneDialog, one text row each.
 */
public class CallPhoneAdapter extends ArrayAdapter<String> {

    public CallPhoneAdapter(Context context, List<String> phones) {
        super(context, android.R.layout.simple_list_item_1, phones);
    }
}
