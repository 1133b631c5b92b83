package com.velnorel.lemon.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's small dialogs. A subclass builds its view in setContentView() and wires it in
 * setViewBehavior(View). Both run when the dialog is shown, after bindData, so each show displays
 * the data bound last.
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;
    private View contentView;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract BaseDialog bindData(Object data);

    public abstract int generateContentViewId();

    /**
     * Inflates generateContentViewId(), puts it in the window and returns it.
     */
    public abstract View setContentView();

    public abstract void setViewBehavior(View view);

    @Override
    public void show() {
        if (contentView == null) {
            contentView = setContentView();
        }
        setViewBehavior(contentView);
        super.show();
    }
}
