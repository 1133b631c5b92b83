package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.b_2;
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

    protected void bindItem(b_2 helper, GroupMemberBean dataBean) {
        // The fallback image follows the role derived from userid.
        int placeholderRes = UserInfoBean.getSelectedRoleImg(ChatIdUtils.getRoleType(dataBean.userid));
        // remark3 holds the avatar path. Null or empty becomes "" before resolveUrl.
        c_2.b(mContext)
                .a(CommonUtils.resolveUrl(TextUtils.isEmpty(dataBean.remark3) ? "" : dataBean.remark3))
                .a(GlideHelper.getPlaceholderOptions(placeholderRes, placeholderRes))
                .a((ImageView) helper.b(R.id.iv_header));
        SwipeMenuLayout swipeMenuLayout = helper.b(R.id.swipeLayout);
        // Swipe is switched off on every bind, so a recycled row never keeps an earlier setting.
        swipeMenuLayout.setSwipeEnable(false);
        // remark1 is the title and remark2 the subtitle.
        helper.a(R.id.tv_title, dataBean.remark1);
        helper.a(R.id.tv_sub_title, dataBean.remark2);
        helper.a(R.id.llContent);
    }

    @Override
    protected void convert(b_2 helper, Object item) {
        bindItem(helper, (GroupMemberBean) item);
    }
}
