/*
 * Renders view type 0 of a multi-type member list: title and subtitle come from remark1 and
 * remark2, and Glide loads an avatar from remark3, with a role-based image for the options and the
 * rounded thumbnail. The delete button is registered as a child click, so the host adapter handles
 * it. The constructor flag turns swiping on or off for every row.
 */
package com.velnorel.lemon.adapter.provider;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.GroupMemberBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.widget.SwipeMenuLayout;
import com.galtalin.baselib.image.GlideHelper;

import jiguang.chat.utils.ChatIdUtils;

/*
 * 人员管理列表的成员项，可按需开启侧滑删除
 */
public class SwipeMemberAdapter extends BaseItemProvider<GroupMemberBean, BaseViewHolder> {

    private final boolean swipeEnabled;

    public SwipeMemberAdapter(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public int layout() {
        return R.layout.layout_member_item;
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, GroupMemberBean data, int position) {
        viewHolder.setText(R.id.tv_title,data.remark1);
        viewHolder.setText(R.id.tv_sub_title,data.remark2);
        // The role is taken from the member's user id and picks the drawable used by both the
        // center-crop options and the thumbnail.
        int imageRes = UserInfoBean.getSelectedRoleImg(ChatIdUtils.getRoleFromUserId(data.userid));
        Glide.with(mContext).load(CommonUtils.resolveUrl(CommonUtils.resolveUrl(data.remark3)))
                .apply(GlideHelper.getCenterCropOptions(imageRes, imageRes))
                .thumbnail(GlideHelper.loadRoundedImage(mContext, imageRes, 90.0F))
                .into((ImageView) viewHolder.getView(R.id.iv_header));
        viewHolder.addOnClickListener(R.id.btn_delete);
        ((SwipeMenuLayout) viewHolder.getView(R.id.swipeLayout)).setSwipeEnable(swipeEnabled);
    }
}
