/*
 * Adapts the grade list of a grade-and-class popup, one pop_textview row per grade showing its
 * gradeName. Two TextViews can be handed in through its setters and are kept on the adapter.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.GradeListResponse;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

/**
 * The grades of the grade and class popup; holds the row's grade and class labels for the caller.
 */
public class GradeListAdapter extends AppBaseAdapter<GradeListResponse.DataBean> {

    private TextView gradeTextView;
    private TextView classTextView;

    public GradeListAdapter(Context context, List<GradeListResponse.DataBean> list) {
        super(context, list);
    }

    public void setGradeTextView(TextView gradeTextView) {
        this.gradeTextView = gradeTextView;
    }

    public void setClassTextView(TextView classTextView) {
        this.classTextView = classTextView;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its label is rewritten, so each bind shows
        // the grade at the given position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_textview, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(list.get(position).gradeName);
        return convertView;
    }
}
