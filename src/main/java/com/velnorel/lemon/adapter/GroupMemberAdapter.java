/*
 * Shows group members as avatar-and-name cells and reads list directly instead of using getData.
 * The member's role code decides each cell: role -2 is the add entry, shown with an icon and no
 * name, and role -4 also shows the sign view. Other members load their avatar from remark3, with a
 * placeholder picked from the role encoded in their user id.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.GroupMemberBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.ImageLoader;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;
import jiguang.chat.utils.ChatIdUtils;

public class GroupMemberAdapter extends AppBaseAdapter<GroupMemberBean> {

    public GroupMemberAdapter(Context context, List<GroupMemberBean> list) {
        super(context, list);
    }

    /**
     * Indexes the list directly, so a position outside the list throws IndexOutOfBoundsException.
     */
    public GroupMemberBean getMember(int position) {
        return list.get(position);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        GroupMemberHolder holder;
        if (convertView == null) {
            holder = new GroupMemberHolder();
            convertView = inflater.inflate(R.layout.members_item, null);
            holder.avatar = convertView.findViewById(R.id.user_profile);
            holder.nameView = convertView.findViewById(R.id.user_name);
            holder.signView = convertView.findViewById(R.id.sign_of_owner);
            convertView.setTag(holder);
        } else {
            holder = (GroupMemberHolder) convertView.getTag();
        }

        GroupMemberBean member = list.get(position);

        // The placeholder resource is derived from the member's userid through ChatIdUtils. It is
        // computed even for the add entry, where it is not used.
        int roleId = UserInfoBean.getSelectedRoleImg(ChatIdUtils.getRoleFromUserId(member.userid));
        // The name view is hidden for the add entry (role -2), and the sign view is shown only for
        // role -4.
        holder.nameView.setVisibility(member.role == -2 ? View.GONE : View.VISIBLE);
        holder.signView.setVisibility(member.role == -4 ? View.VISIBLE : View.GONE);
        if (member.role == -2) {
            //添加成员
            holder.avatar.setImageResource(R.drawable.add_icon);
        }else{
            ImageLoader.with(context)
                    .display(holder.avatar, CommonUtils.resolveUrl(CommonUtils
                            .resolveUrl(member.remark3)), roleId);
        }

        // The text is set even when the name view is GONE, so a recycled view never shows a stale
        // name.
        holder.nameView.setText(member.remark1);
        return convertView;
    }

    class GroupMemberHolder {
        ImageView avatar;
        TextView nameView;
        TextView signView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the GroupMemberBean at that position.
        return getMember(position);
    }
}
