/*
 * Shows student rows with the real name, a check icon and a delete button, and forwards taps on
 * the content area and on the delete button to an optional listener by position. The adapter
 * changes neither the list nor the checked state itself. Any change after a tap has to come from
 * the listener's owner, followed by a refresh.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.StudentInfoBean;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

/**
 * 学生列表适配器
 */
public class StudentAdapter extends AppBaseAdapter<StudentInfoBean.DataBean> {

    private final String tag = getClass().getSimpleName();

    public StudentAdapter(Context context, List<StudentInfoBean.DataBean> list) {
        super(context, list);
    }

    /**
     * Optional; while it is null, taps on either part of a row do nothing.
     */
    private OnStudentActionListener listener;

    public interface OnStudentActionListener {
        void onContentClick(int position);

        void onDeleteClick(int position);
    }

    public void setOnStudentActionListener(OnStudentActionListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        LinearLayout contentLayout;
        TextView nameView;
        Button deleteButton;
        ImageView checkedIcon;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.student_list_item, parent, false);
            viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.checked);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.student_name);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llContent);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final StudentInfoBean.DataBean student = list.get(position);
        viewHolder.nameView.setText(student.studentRealName);
        // Visibility is set both ways on each bind because a recycled row may still show another
        // student's check.
        viewHolder.checkedIcon.setVisibility(student.isChecked ? View.VISIBLE : View
                .GONE);

        // Handlers are reset on every bind so they pass the position this row now shows, not the
        // one it was first inflated for.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(position);
                }
            }
        });
        // Delete only reports the position; the row stays until the owner removes the item and
        // refreshes.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }
}
