/*
 * Binds InvitingUserBeanDataBean items to rows with a selection check mark, a role-based avatar
 * and the user name; convert casts every item to that type.
 */
package com.velnorel.lemon.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.GlideHelper;

import java.util.List;

import jiguang.chat.entity.InvitingUserBeanDataBean;

/**
 * 邀请人列表适配器
 */
public class InvitingUserAdapter extends BaseQuickAdapter {

    public InvitingUserAdapter(int layoutId, List dates) {
        super(layoutId, dates);
    }

    protected void convertInvitingUser(BaseViewHolder helper, InvitingUserBeanDataBean item) {
        // The check mark is set as the image source, not the background: blue when selected, gray
        // otherwise.
        helper.setImageResource(R.id.check_btn, item.isSelected ? R.drawable.check_mark_blue :
                R.drawable.check_mark_gray);
        // The role value from item.type is passed twice to getSizedOptions, with the m40dp size,
        // to load the resolved header URL.
        int imgFlags = UserInfoBean.getSelectedRoleImg(item.type);
        Glide.with(mContext).load(CommonUtils.resolveUrl(item.header)).apply(GlideHelper.getSizedOptions(imgFlags,
                imgFlags, mContext.getResources().getDimensionPixelSize(R.dimen.m40dp))).into((ImageView) helper.getView(R.id
                .user_profile));
        helper.setText(R.id.user_name, item.userName);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertInvitingUser(helper, (InvitingUserBeanDataBean) item);
    }
}
