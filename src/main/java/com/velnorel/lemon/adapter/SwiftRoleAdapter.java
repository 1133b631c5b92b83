/*
 * Shows role choices as round icons with a label. Both icon and label colour depend on whether the
 * role is selected. The role type string picks the selected or unselected image from UserInfoBean
 * and a fixed Chinese label from getRoleName. Rows are recycled through a holder in the view tag.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CheckVertifyCodeResponse;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.widget.AdvanceRoundImageView;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class SwiftRoleAdapter extends AppBaseAdapter<CheckVertifyCodeResponse.DataBean> {

    public SwiftRoleAdapter(Context context, List<CheckVertifyCodeResponse.DataBean> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {

        SwiftRoleHolder holder;
        if (convertView == null) {
            holder = new SwiftRoleHolder();
            convertView = inflater.inflate(R.layout.swift_role_item, parent, false);
            holder.roundImage = convertView.findViewById(R.id.round_iv);
            holder.roleNameText = convertView.findViewById(R.id.role_name);
            convertView.setTag(holder);
        } else {
            holder = (SwiftRoleHolder) convertView.getTag();
        }
        CheckVertifyCodeResponse.DataBean role = list.get(position);
        String type = role.type;
        // For type "Teacher" with isSelected true, the background comes from
        // getSelectedRoleImg("Teacher"); when not selected it comes from
        // getNoSelectRoleImg("Teacher").
        holder.roundImage.setBackgroundResource(role.isSelected ? UserInfoBean.getSelectedRoleImg(type) : UserInfoBean.getNoSelectRoleImg(type));
        holder.roleNameText.setText(getRoleName(type));
        // Selected roles use main_color and others use color_black_333333. Both branches are set,
        // so recycled rows never keep the wrong colour.
        holder.roleNameText.setTextColor(role.isSelected ? context.getResources().getColor(R.color.main_color) :
                context.getResources().getColor(R.color.color_black_333333));
        return convertView;
    }

    /**
     * Maps the three known role types to their labels. "add_role" and any unrecognised type give
     * the same add-new-role label, so an unexpected type such as "Student" also shows that label.
     */
    private String getRoleName(String type) {
        String roleName = "";
        // Switching on a String throws NullPointerException if type is null, so every role must
        // carry a type.
        switch (type) {
            case "Guardian":
                roleName = "家长";
                break;
            case "Teacher":
                roleName = "教师";
                break;
            case "Executive":
                roleName = "教育机构人员";
                break;
            case "add_role":
                roleName = "添加新角色";
                break;
            default:
                roleName = "添加新角色";
                break;
        }
        return roleName;
    }

    class SwiftRoleHolder {
        AdvanceRoundImageView roundImage;
        TextView roleNameText;
    }
}
