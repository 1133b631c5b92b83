/*
 * Builds an AlertDialog from arguments that newInstance stores in a Bundle, so the message, button
 * labels and title are read back from the arguments whenever onCreateDialog runs. The confirm
 * listener, by contrast, is a plain field set through setOnConfirmListener.
 */
package com.velnorel.lemon.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Confirmation dialog: a message with a cancel and a confirm button; confirming calls the
 * ConifirmListener with true. An empty title shows none.
 */
public class CommonDialogFragment extends DialogFragment {

    private ConifirmListener listener;

    public interface ConifirmListener {
        void confirm(boolean isConfirm);
    }

    public static CommonDialogFragment newInstance(String message, String cancelText, String confirmText, String title) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("cancel", cancelText);
        args.putString("confirm", confirmText);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmListener(ConifirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null unless the fragment was made through newInstance, which this method relies on.
        Bundle args = getArguments();
        // A null negative listener means cancel only closes the dialog, so the listener never
        // hears false.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("message"))
                .setNegativeButton(args.getString("cancel"), null)
                .setPositiveButton(args.getString("confirm"), (dialog, which) -> {
                    if (listener != null) {
                        listener.confirm(true);
                    }
                });
        // A null or empty title is skipped, so no title bar appears.
        if (!TextUtils.isEmpty(args.getString("title"))) {
            builder.setTitle(args.getString("title"));
        }
        return builder.create();
    }
}
