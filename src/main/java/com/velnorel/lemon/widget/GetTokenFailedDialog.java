package com.velnorel.lemon.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.velnorel.lemon.R;

/**
 * Told when the web page's login token could not be had: the page can't open, so "确定" closes
 * the dialog and the page.
 */
public class GetTokenFailedDialog extends BaseDialog {

    public GetTokenFailedDialog(Activity context) {
        super(context);
        setCancelable(false);
    }

    @Override
    public BaseDialog bindData(Object data) {
        return this;
    }

    @Override
    public int generateContentViewId() {
        return R.layout.dialog_get_token_failed;
    }

    @Override
    public View setContentView() {
        View view = LayoutInflater.from(getContext()).inflate(generateContentViewId(), null);
        getWindow().setContentView(view);
        return view;
    }

    @Override
    public void setViewBehavior(View view) {
        view.findViewById(R.id.token_failed_ok).setOnClickListener(v -> {
            dismiss();
            ((Activity) context).finish();
        });
    }
}
