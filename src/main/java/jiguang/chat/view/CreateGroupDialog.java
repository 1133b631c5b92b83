/*
 * Shows a one-button notice in the shared dialog_group_tip layout that the class group was
 * created; the OK button just closes it.
 */
package jiguang.chat.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import jiguang.chat.R;

/**
 * 建群成功：tells that the class group was created.
 */
public class CreateGroupDialog extends Dialog {

    public CreateGroupDialog(Activity activity) {
        // Building does not display the dialog, so the caller still calls show().
        super(activity);
        setContentView(R.layout.dialog_group_tip);
        ((TextView) findViewById(R.id.tv_group_tip)).setText("班级群创建成功");
        findViewById(R.id.btn_group_tip_ok).setOnClickListener(v -> dismiss());
    }
}
