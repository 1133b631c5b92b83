/*
 * Shows a centred confirmation of a child's name and class, read from the CheckStudentCodeResponse
 * passed to bindData. Both buttons tell the optional listener which one was tapped and then
 * dismiss the dialog. Since the dialog is not cancelable, these buttons are the only way to close
 * it. bindData has to run before the view behaviour is set up, because the response fields are
 * read there.
 */
package com.velnorel.lemon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CheckStudentCodeResponse;
import com.velnorel.lemon.util.ScreenUtils;

public class StudentInfoDialog extends BaseDialog {

    private OnItemClickListener onItemClickListener;
    private CheckStudentCodeResponse response;

    @Override
    public BaseDialog bindData(Object data) {
        // Data of any other type fails here with a ClassCastException.
        response = (CheckStudentCodeResponse) data;
        return this;
    }

    public StudentInfoDialog(Context context) {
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
        // Width is four fifths of the screen, e.g. 864 px on a 1080 px wide screen; height follows
        // the content.
        params.width = ScreenUtils.getScreenWidth() * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCancelable(false);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setViewBehavior(View view) {
        TextView tv1 = (TextView) view.findViewById(R.id.content1);
        TextView tv2 = (TextView) view.findViewById(R.id.content2);
        tv1.setText("您孩子的姓名为：" + response.studentName);
        // Grade and class names are joined with no separator between them.
        tv2.setText("您孩子所在的班级：" + response.gradeName + response.className);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes whether or not a listener was set.
                if (onItemClickListener != null) {
                    onItemClickListener.cancel(v);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.confirm(v);
                }
                dismiss();
            }
        });
    }

    public interface OnItemClickListener {
        void cancel(View v);

        void confirm(View v);
    }
}
