/*
 * Shows group members in a RecyclerView with one layout per view type, chosen by member role. Two
 * providers are registered, one for role text and one for swipeable members. The showHeader flag
 * is handed to the member provider.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.velnorel.lemon.adapter.provider.RoleTextAdapter;
import com.velnorel.lemon.adapter.provider.SwipeMemberAdapter;
import com.velnorel.lemon.bean.GroupMemberBean;

import java.util.List;

/**
 * 显示群组成员的adapter
 */
public class MultiTypeMemberAdapter extends MultipleItemRvAdapter<GroupMemberBean, BaseViewHolder> {

    private final boolean showHeader;

    public MultiTypeMemberAdapter(@Nullable List<GroupMemberBean> data, boolean showHeader) {
        super(data);
        // showHeader is assigned before finishInitialize because registerItemProvider reads it
        // when the providers are created.
        this.showHeader = showHeader;
        finishInitialize();
    }

    @Override
    protected int getViewType(GroupMemberBean memberBean) {
        // role -1 maps to view type -1 and every other role maps to 0; each value must match a
        // registered provider's view type.
        if (memberBean.role == -1) return -1;
        return 0;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new RoleTextAdapter());
        mProviderDelegate.registerProvider(new SwipeMemberAdapter(showHeader));
    }

}
