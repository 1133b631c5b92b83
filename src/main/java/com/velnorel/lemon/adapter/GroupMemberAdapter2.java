/*
 * Binds GroupMemberBean rows. Each row gets an avatar loaded by Glide from remark3, remark1 as the
 * title and remark2 as the subtitle, with the row's swipe menu turned off. Taps on the content
 * area go through the adapter's item-child click listener.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.GroupMemberBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.widget.SwipeMenuLayout;
import com.galtalin.baselib.image.GlideHelper;

import java.util.List;

import jiguang.chat.utils.ChatIdUtils;

public class GroupMemberAdapter2 extends BaseQuickAdapter {

    public GroupMemberAdapter2(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, GroupMemberBean dataBean) {
        // The placeholder avatar comes from the role that ChatIdUtils derives from userid. Members
        // without an image therefore still show a default picture that matches their role.
        int placeholderRes = UserInfoBean.getSelectedRoleImg(ChatIdUtils.getRoleFromUserId(dataBean.userid));
        // A null or empty remark3 is turned into "" first, so resolveUrl never receives null from
        // this adapter.
        Glide.with(mContext)
                .load(CommonUtils.resolveUrl(TextUtils.isEmpty(dataBean.remark3) ? "" : dataBean.remark3))
                .apply(GlideHelper.getPlaceholderOptions(placeholderRes, placeholderRes))
                .into((ImageView) helper.getView(R.id.iv_header));
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swipeLayout);
        // Swiping is disabled on every bind, so the swipe menu cannot be opened from any row of
        // this list.
        swipeMenuLayout.setSwipeEnable(false);
        helper.setText(R.id.tv_title, dataBean.remark1);
        helper.setText(R.id.tv_sub_title, dataBean.remark2);
        helper.addOnClickListener(R.id.llContent);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GroupMemberBean) item);
    }
}
