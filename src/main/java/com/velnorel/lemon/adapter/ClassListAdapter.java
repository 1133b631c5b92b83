/*
 * Adapts the class list of a grade-and-class popup, showing each class's className in a
 * single-text pop_textview row. It also keeps a TextView handed in through setClassTextView.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.ClassResponse;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

/**
 * The classes of the grade and class popup; holds the row's class label for the caller.
 */
public class ClassListAdapter extends AppBaseAdapter<ClassResponse.DataBean> {

    private TextView classTextView;

    public ClassListAdapter(Context context, List<ClassResponse.DataBean> list) {
        super(context, list);
    }

    public void setClassTextView(TextView classTextView) {
        this.classTextView = classTextView;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is no view to recycle; the label is reset on every
        // call so reused rows show the right class.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_textview, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(list.get(position).className);
        return convertView;
    }
}
