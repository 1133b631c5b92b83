package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class RoleAdapter extends AppBaseAdapter<CheckVertifyCodeResponse.DataBean> {

    /**
     * The raw List is used as a list of CheckVertifyCodeResponse.DataBean; other element types
     * fail when rows are bound.
     */
    public RoleAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {

        RoleHolder holder;
        if (convertView == null) {
            holder = new RoleHolder();
            convertView = inflater.inflate(R.layout.role__item, parent, false);
            holder.roleText = convertView.findViewById(R.id.tv_role);
            holder.checkIcon = convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (RoleHolder) convertView.getTag();
        }
        CheckVertifyCodeResponse.DataBean role = list.get(position);
        // typeName fills the i_am format string, so the sentence follows the current locale's
        // resource.
        holder.roleText.setText(context.getString(R.string.i_am, role.typeName));
        // The icon is set as the background, so a recycled row always switches between the two
        // images and never keeps a stale state.
        holder.checkIcon.setBackgroundResource(role.isSelected ? R.drawable.selected_blue : R.drawable.selected_gray);

        return convertView;
    }

    class RoleHolder {
        TextView roleText;
        ImageView checkIcon;
    }
}
