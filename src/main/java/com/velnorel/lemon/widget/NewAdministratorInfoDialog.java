/*
 * Centred two-button dialog built on BaseDialog: cancel and confirm each pass the tapped view to
 * OnItemClickListener and then dismiss. The layout is inflated once, on the first show, and
 * setViewBehavior rebinds the buttons on every show.
 */
package com.velnorel.lemon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.velnorel.lemon.R;

/**
 * Asks to confirm handing the class group's administrator role to the user looked up. Both
 * buttons notify the listener, then close the dialog.
 */
public class NewAdministratorInfoDialog extends BaseDialog {

    private OnItemClickListener onItemClickListener;

    public NewAdministratorInfoDialog(Context context) {
        super(context);
    }

    /**
     * Ignores data; the dialog shows only what its layout holds.
     */
    @Override
    public BaseDialog bindData(Object data) {
        return this;
    }

    @Override
    public int generateContentViewId() {
        return R.layout.new_administrator_info_dialog;
    }

    @Override
    public View setContentView() {
        View view = LayoutInflater.from(getContext()).inflate(generateContentViewId(), null);
        getWindow().setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * The listener may be set before or after show, since the handlers read it at tap time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setViewBehavior(View view) {
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            // The listener runs before dismiss, while the dialog is still showing; with a null
            // listener the tap just closes the dialog.
            if (onItemClickListener != null) {
                onItemClickListener.cancel(v);
            }
            dismiss();
        });
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.confirm(v);
            }
            dismiss();
        });
    }

    public interface OnItemClickListener {
        void cancel(View view);

        void confirm(View view);
    }
}
