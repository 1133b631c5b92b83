/*
 * Lists GradeAndClassBean.DataBean entries, each with its grade name and a blue or gray mark that
 * reflects the isSelected flag. Views come from subject_item and are reused through a holder kept
 * in the view tag. The adapter only reads isSelected and never changes it. Whoever mutates the
 * beans owns the selection state, and the mark updates only after the list is redrawn.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.GradeAndClassBean;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class GradeClassAdapter extends AppBaseAdapter<GradeAndClassBean.DataBean> {

    public GradeClassAdapter(Context context, List<GradeAndClassBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        GradeClassViewHolder classViewHolder;
        View view;
        if (convertView == null) {
            classViewHolder = new GradeClassViewHolder();
            view = inflater.inflate(R.layout.subject_item, parent, false);
            classViewHolder.selectLayout = (LinearLayout) view.findViewById(R.id.ll_select);
            classViewHolder.classNameView = (TextView) view.findViewById(R.id.tv_class_name);
            classViewHolder.selectMark = (ImageView) view.findViewById(R.id.select_mark);

            view.setTag(classViewHolder);
        } else {
            view = convertView;
            classViewHolder = (GradeClassViewHolder) view.getTag();
        }
        GradeAndClassBean.DataBean listBean = list.get(position);
        // The text is gradeName, even though the view field is named for a class name.
        classViewHolder.classNameView.setText(listBean.gradeName);
        // Both states set the mark explicitly, so a recycled row never keeps the previous item's
        // mark.
        classViewHolder.selectMark.setBackgroundResource(listBean.isSelected ? R.drawable.selected_blue : R.drawable.selected_gray);
        return view;
    }

    class GradeClassViewHolder {
        LinearLayout selectLayout;
        TextView classNameView;
        ImageView selectMark;
    }
}
