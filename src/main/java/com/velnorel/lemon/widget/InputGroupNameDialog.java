/*
 * Plain Dialog that inflates its layout in the constructor and wires cancel and confirm at once,
 * reusing InputMobileDialog's ConfirmClicked as the callback type.
 */
package com.velnorel.lemon.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.velnorel.lemon.R;
import com.vondear.rxtool.view.RxToast;

/**
 * Asks for the name of the work group to create; the listener hears the name confirmed.
 */
public class InputGroupNameDialog extends Dialog {
    private InputMobileDialog.ConfirmClicked confirmClicked;

    public InputGroupNameDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_input_group_name);
        final EditText etName = findViewById(R.id.et_group_name);
        findViewById(R.id.btn_cancel_group_name).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm_group_name).setOnClickListener(v -> {
            // The name is trimmed first, so a name of only spaces counts as empty and shows an
            // error toast instead of reaching the listener.
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                RxToast.error(getContext(), "请输入群组名称").show();
                return;
            }
            // Confirming does not dismiss the dialog; it stays open after the listener is called.
            if (confirmClicked != null) {
                confirmClicked.onConfirmClicked(name);
            }
        });
    }

    public void setConfirmClicked(InputMobileDialog.ConfirmClicked confirmClicked) {
        this.confirmClicked = confirmClicked;
    }
}
