/*
 * Renders items of view type -1 in a multi-type member list as a single text line, setting tv_role
 * from the item's remark1.
 */
package com.velnorel.lemon.adapter.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.GroupMemberBean;

public class RoleTextAdapter extends BaseItemProvider<GroupMemberBean, BaseViewHolder> {
    @Override
    public int layout() {
        return R.layout.just_text;
    }

    @Override
    public int viewType() {
        return -1;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, GroupMemberBean data, int position) {
        viewHolder.setText(R.id.tv_role, data.remark1);
    }
}
