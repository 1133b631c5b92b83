/*
 * Fills a department filter list, with one pop_textview row per DeptBean entry showing its
 * deptName. selectedView is only stored and returned here, so callers can keep track of the row
 * they have highlighted.
 */
package com.velnorel.lemon.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.DeptBean;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

/**
 * 机构筛选的Adapter
 */
public class DeptAdapter extends AppBaseAdapter<DeptBean.DataBean> {

    private TextView selectedView;
    public TextView getSelectedView() {
        return selectedView;
    }

    public void setSelectedView(TextView selectedView) {
        this.selectedView = selectedView;
    }

    public DeptAdapter(Activity context, List<DeptBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        DeptViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new DeptViewHolder();
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // without adding the view twice.
            convertView = inflater.inflate(R.layout.pop_textview, parent, false);
            viewHolder.textView = convertView.findViewById(R.id.text1) ;
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (DeptViewHolder)convertView.getTag();
        }
        // Reads the list directly rather than through getData, so a position out of range throws
        // instead of leaving the row unchanged.
        viewHolder.textView.setText(list.get(position).deptName);

        return convertView;
    }

    class DeptViewHolder {
        TextView textView;
    }
}
