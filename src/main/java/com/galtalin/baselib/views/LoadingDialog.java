/*
 * Builds a modal loading dialog from the library's loading style and layout. The message view
 * shows the given text, and cancelable controls both the back key and touches outside.
 */
package com.galtalin.baselib.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.galtalin.baselib.R;

/**
 * Description: 加载对话框，an empty message shows the default "加载中..."
 */

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg, boolean cancelable) {
        super(context, R.style.baselib_loading_dialog);
        // Only an Activity context becomes the owner; any other context leaves the dialog without
        // one.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(R.layout.loading_dialog);
        TextView msgView = (TextView) findViewById(R.id.loading_dialog_msg);
        msgView.setText(TextUtils.isEmpty(msg) ? context.getString(R.string.loading) : msg);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
