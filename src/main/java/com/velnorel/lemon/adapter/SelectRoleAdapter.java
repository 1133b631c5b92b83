package com.velnorel.lemon.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.SelectRoleActivity;
import com.velnorel.lemon.bean.UserInfoBean;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class SelectRoleAdapter extends AppBaseAdapter<UserInfoBean> {

    /**
     * The constructor accepts only SelectRoleActivity as its context, tying this adapter to that
     * screen.
     */
    public SelectRoleAdapter(SelectRoleActivity context, List<UserInfoBean> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {

        SelectRoleHolder holder;
        if (convertView == null) {
            holder = new SelectRoleHolder();
            convertView = inflater.inflate(R.layout.role__item, parent, false);
            holder.roleText = convertView.findViewById(R.id.tv_role);
            holder.checkIcon = convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (SelectRoleHolder) convertView.getTag();
        }
        UserInfoBean role = list.get(position);
        // roleName fills the i_am format string resource.
        holder.roleText.setText(context.getString(R.string.i_am, role.roleName));
        // The background is set on every bind, so selection changes show once the adapter is
        // notified.
        holder.checkIcon.setBackgroundResource(role.isSelect ? R.drawable.selected_blue : R.drawable.selected_gray);

        return convertView;
    }

    class SelectRoleHolder {
        TextView roleText;
        ImageView checkIcon;
    }
}
