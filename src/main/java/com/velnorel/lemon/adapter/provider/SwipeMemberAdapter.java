package com.velnorel.lemon.adapter.provider;

import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.d.a_2;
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
public class SwipeMemberAdapter extends a_2<GroupMemberBean, b_2> {

    /**
     * Fixed at construction and applied to every bound item.
     */
    private final boolean swipeEnabled;

    public SwipeMemberAdapter(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public int b() {
        return R.layout.layout_member_item;
    }

    @Override
    public int a() {
        // Returns 0 here where RoleTextAdapter returns -1; this value and the layout are what set
        // the two providers apart.
        return 0;
    }

    @Override
    public void a(b_2 viewHolder, GroupMemberBean data, int position) {
        viewHolder.a(R.id.tv_title,data.remark1);
        viewHolder.a(R.id.tv_sub_title,data.remark2);
        int imageRes = UserInfoBean.getSelectedRoleImg(ChatIdUtils.getRoleFromUserId(data.userid));
        c_2.b(a).a(CommonUtils.resolveUrl(CommonUtils.resolveUrl(data.remark3)))
                .a(GlideHelper.getCenterCropOptions(imageRes, imageRes))
                .a(GlideHelper.loadRoundedImage(a, imageRes, 90.0F))
                .a((ImageView) viewHolder.b(R.id.iv_header));
        // Swipe is set on every bind, so a reused view always takes this adapter's setting.
        viewHolder.a(R.id.btn_delete);
        ((SwipeMenuLayout) viewHolder.b(R.id.swipeLayout)).setSwipeEnable(swipeEnabled);
    }
}
