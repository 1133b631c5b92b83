/*
 * Binds FeedbackResponse.DataBean items to rows with a selection check mark, a role-based avatar
 * and a user name; convert casts every item, so the list must hold only that type.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.FeedbackResponse;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.GlideHelper;

import java.util.List;

/**
 * 范围适配器
 */
public class FeedbackAdapter extends BaseQuickAdapter {

    public FeedbackAdapter(int layoutId, @Nullable List dates) {
        super(layoutId, dates);
    }

    protected void convertFeedback(BaseViewHolder helper, FeedbackResponse.DataBean item) {
        // The check mark is set as the view background: blue when isSelected, gray otherwise.
        helper.setBackgroundRes(R.id.check_btn, item.isSelected ? R.drawable.check_mark_blue :
                R.drawable.check_mark_gray);
        // The value derived from the user's type is passed twice to getSizedOptions, with the
        // m40dp size, before the resolved header URL is loaded.
        int imgFlags = UserInfoBean.getSelectedRoleImg(item.type);
        Glide.with(mContext).load(CommonUtils.resolveUrl(item.header)).apply(GlideHelper.getSizedOptions(imgFlags,
                imgFlags, mContext.getResources().getDimensionPixelSize(R.dimen.m40dp))).into((ImageView) helper.getView(R.id
                .user_profile));
        helper.setText(R.id.user_name, item.username);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertFeedback(helper, (FeedbackResponse.DataBean) item);
    }
}
