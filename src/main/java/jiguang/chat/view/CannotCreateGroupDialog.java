package jiguang.chat.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import jiguang.chat.R;

/**
 * 创建群组权限不足：tells that only a class master may create a class group.
 */
public class CannotCreateGroupDialog extends Dialog {

    public CannotCreateGroupDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_group_tip);
        ((TextView) findViewById(R.id.tv_group_tip)).setText("只有班主任可以创建班级群");
        findViewById(R.id.btn_group_tip_ok).setOnClickListener(v -> dismiss());
    }
}
