package com.velnorel.lemon.adapter.provider;

import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.d.a_2;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.GroupMemberBean;

/**
 * Shows only remark1 in just_text and returns -1 where SwipeMemberAdapter returns 0.
 */
public class RoleTextAdapter extends a_2<GroupMemberBean, b_2> {
    @Override
    public int b() {
        return R.layout.just_text;
    }

    @Override
    public int a() {
        return -1;
    }

    @Override
    public void a(b_2 viewHolder, GroupMemberBean data, int position) {
        viewHolder.a(R.id.tv_role, data.remark1);
    }
}
