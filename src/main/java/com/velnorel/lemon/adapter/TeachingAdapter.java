/*
 * Shows a teacher's subject, grade and class entries. Each entry has a button that removes it from
 * the adapter's list at once and redraws the rows.
 */
package com.velnorel.lemon.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CommitTeacherInfoBean;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class TeachingAdapter extends AppBaseAdapter<CommitTeacherInfoBean.DataListBean> {

    public TeachingAdapter(Activity context, List<CommitTeacherInfoBean.DataListBean> mTeacherList) {
        super(context, mTeacherList);
    }

    private class ViewHolder {

        TextView subjectText;
        ImageView removeButton;
        View dashLine;

    }

    /**
     * 移除某个数据项
     */
    private void removeItem(int position) {
        // notifyDataSetChanged rebinds the rows, so each remaining row's remove button picks up
        // its shifted position.
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.teaching_item, null);
            holder = new ViewHolder();
            holder.subjectText = (TextView) convertView.findViewById(R.id.tv_subject_info);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.remove_item);
            holder.dashLine = convertView.findViewById(R.id.vertical_dash_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommitTeacherInfoBean.DataListBean item = list.get(position);
        // Subject and grade are separated by two spaces, while grade and class are joined
        // directly: "数学", "三年级" and "2班" give "数学  三年级2班".
        String subjectName = item.subjectName + "  " + item.gradeName + item.className;
        holder.subjectText.setText(subjectName);
        // The lambda captures the position of this bind; no listener is told about the removal.
        holder.removeButton.setOnClickListener(view -> removeItem(position));
        return convertView;
    }
}
