/*
 * Bottom sheet with two gender options and a cancel button. The layout is inflated once, and each
 * show rewires the buttons through setViewBehavior. The listener is fixed at construction and must
 * not be null, since it is called without a check.
 */
package com.velnorel.lemon.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnorel.lemon.R;

/**
 * Picks a gender ("男" or "女"): the choice goes to the listener and the dialog closes.
 */
public class GenderSelectedDialog extends BaseDialog {

    private final GenderClickListener listener;

    public GenderSelectedDialog(Activity activity, GenderClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public BaseDialog bindData(Object data) {
        return this;
    }

    @Override
    public int generateContentViewId() {
        return R.layout.dialog_gender_selected;
    }

    @Override
    public View setContentView() {
        View view = LayoutInflater.from(getContext()).inflate(generateContentViewId(), null);
        getWindow().setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        return view;
    }

    @Override
    public void setViewBehavior(View view) {
        // One handler serves both options. The string passed on is the tapped TextView's own text,
        // so what the listener receives follows the layout's labels, for example 男 from the male
        // button.
        View.OnClickListener choose = v -> {
            dismiss();
            listener.click(((TextView) v).getText().toString());
        };
        view.findViewById(R.id.gender_male).setOnClickListener(choose);
        view.findViewById(R.id.gender_female).setOnClickListener(choose);
        view.findViewById(R.id.gender_cancel).setOnClickListener(v -> dismiss());
    }

    public interface GenderClickListener {
        void click(String gender);
    }
}
