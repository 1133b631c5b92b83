/*
 * Lists students by name, with a check mark for selected ones and a delete button in each row.
 * Taps are reported to a StudentItemClickListener as row positions, not beans. The host keeps the
 * data and selection state and refreshes the adapter after it changes them.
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
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class StudentListAdapter extends AppBaseAdapter<CheckVertifyCodeResponse.DataBean> {

    /**
     * Stays null until setListener is called; both click handlers check it, so taps before then do
     * nothing.
     */
    private StudentItemClickListener listener;
    private final String tag = getClass().getSimpleName();

    public StudentListAdapter(Context context, List<CheckVertifyCodeResponse.DataBean> list) {
        super(context, list);
    }

    public void setListener(StudentItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        StudentHolder holder;
        if (convertView == null) {
            holder = new StudentHolder();
            convertView = inflater.inflate(R.layout.student_list_item, parent, false);
            holder.checkIcon = convertView.findViewById(R.id.checked);
            holder.nameText = convertView.findViewById(R.id.student_name);
            holder.contentLayout = convertView.findViewById(R.id.llContent);
            holder.deleteButton = convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (StudentHolder) convertView.getTag();
        }
        CheckVertifyCodeResponse.DataBean student = list.get(position);
        // The name comes from typeName.
        holder.nameText.setText(student.typeName);
        // GONE removes the check mark's space for students that are not selected.
        holder.checkIcon.setVisibility(student.isSelected ? View.VISIBLE : View.GONE);
        holder.deleteButton.setVisibility(View.GONE);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the index is passed, so the listener must read its own list at that
                    // index.
                    listener.onItemClickListener(position);
                }
            }
        });

        // After the GONE set above, this is the button's final state in every row: hidden but
        // still taking up its space.
        holder.deleteButton.setVisibility(View.INVISIBLE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the row index for removal; the adapter itself removes nothing.
                    listener.onRemoveItemClicked(position);
                }
            }
        });
        return convertView;
    }

    class StudentHolder {
        ImageView checkIcon;
        TextView nameText;
        LinearLayout contentLayout;
        Button deleteButton;
    }

    /**
     * Both callbacks receive the adapter position of the tapped row.
     */
    public interface StudentItemClickListener {
        void onItemClickListener(int position);

        void onRemoveItemClicked(int position);
    }
}
