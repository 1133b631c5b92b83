/*
 * Lists GradeListResponse.DataBean entries, each with its subject name and a blue or gray mark
 * that reflects the isSelected flag. It uses the same subject_item layout, with a holder kept in
 * the view tag for reuse. The adapter only reads isSelected. Changing the selection is left to
 * code that edits the beans and then redraws the list.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.GradeListResponse;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class GradeSubjectAdapter extends AppBaseAdapter<GradeListResponse.DataBean> {

    public GradeSubjectAdapter(Context context, List<GradeListResponse.DataBean> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        GradeSubjectViewHolder gradeSubjectViewHolder;
        View view;
        if (convertView == null) {
            gradeSubjectViewHolder = new GradeSubjectViewHolder();
            view = inflater.inflate(R.layout.subject_item, parent, false);
            gradeSubjectViewHolder.selectLayout = (LinearLayout) view.findViewById(R.id.ll_select);
            gradeSubjectViewHolder.classNameView = (TextView) view.findViewById(R.id.tv_class_name);
            gradeSubjectViewHolder.selectMark = (ImageView) view.findViewById(R.id.select_mark);

            view.setTag(gradeSubjectViewHolder);
        } else {
            view = convertView;
            gradeSubjectViewHolder = (GradeSubjectViewHolder) view.getTag();
        }
        GradeListResponse.DataBean dataBean = list.get(position);
        // subjectName is written into the view field named for a class name, because the layout is
        // shared with the grade list.
        gradeSubjectViewHolder.classNameView.setText(dataBean.subjectName);
        // Both states are applied on every bind, so a recycled row cannot show a stale selected
        // mark.
        gradeSubjectViewHolder.selectMark.setBackgroundResource(dataBean.isSelected ? R.drawable.selected_blue : R.drawable.selected_gray);
        return view;
    }

    class GradeSubjectViewHolder {
        LinearLayout selectLayout;
        TextView classNameView;
        ImageView selectMark;
    }
}
