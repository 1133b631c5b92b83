/*
 * Shows a centred, non-cancelable notice that the platform agreement has not been accepted. It
 * borrows the student_info layout. The first content line is hidden, the title and the second line
 * get new text, and both buttons only close the dialog.
 */
package com.velnorel.lemon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.util.ScreenUtils;

public class UncheckedRegistionProtocolDialog extends BaseDialog {
    @Override
    public BaseDialog bindData(Object data) {
        // No data is used, and the method returns null rather than the dialog.
        return null;
    }

    public UncheckedRegistionProtocolDialog(Context context) {
        super(context);
    }

    @Override
    public int generateContentViewId() {
        return R.layout.student_info;
    }

    @Override
    public View setContentView() {
        View view = LayoutInflater.from(getContext()).inflate(generateContentViewId(), null);
        getWindow().setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        ScreenUtils.init(getContext());
        params.width = ScreenUtils.getScreenWidth() * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCancelable(false);
        return view;
    }

    @Override
    public void setViewBehavior(View view) {
        TextView tip = (TextView) view.findViewById(R.id.tip);
        // Despite its name, this is the content2 text view, which carries the message.
        TextView cancelBtn = (TextView) view.findViewById(R.id.content2);
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
                    dismiss();
                }
        );
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
                    dismiss();
                }
        );
        // Hides the line that shows the child's name in the student dialog, leaving only the
        // notice.
        findViewById(R.id.content1).setVisibility(View.GONE);
        cancelBtn.setText("您未同意示例平台协议！");
        tip.setText("提示");
    }
}
