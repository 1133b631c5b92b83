/*
 * Shows feedback entries with the sender's avatar, real name and remark. The sender's chat id is
 * derived from userid by ChatIdUtils.convertId, and the role image picked for that id is used for
 * every fallback drawable of the avatar.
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

import jiguang.chat.utils.ChatIdUtils;

public class ProfileFeedbackAdapter extends BaseQuickAdapter<FeedbackResponse.DataBean, BaseViewHolder> {


    public ProfileFeedbackAdapter(int layoutResId, @Nullable List<FeedbackResponse.DataBean> data) {
        super(layoutResId, data);
    }

    protected void bindFeedback(BaseViewHolder helper, FeedbackResponse.DataBean item) {
        String chatId=ChatIdUtils.convertId(item.userid);
        // This role image is passed as both drawable arguments of the center-crop options and is
        // also the source of the rounded thumbnail shown while the head image loads.
        int roleImg = UserInfoBean.getSelectedRoleImg(chatId);

        String url = CommonUtils.resolveUrl(item.head);
        Glide.with(mContext)
                .load(url)
                .apply(GlideHelper.getCenterCropOptions(roleImg, roleImg))
                .thumbnail(GlideHelper
                        .loadRoundedImage(mContext, roleImg, 90.0F))
                .into((ImageView) helper.getView(R.id.iv_profile));
        helper.setText(R.id.tv_title, item.realname);
        // Passing true keeps the subtitle visible so that the remark is shown, since the setGone
        // flag means visible.
        helper.setGone(R.id.tv_sub_title, true);
        helper.setText(R.id.tv_sub_title, item.remark);
    }



    /**
     * convert only delegates, so a subclass can change row binding by overriding bindFeedback.
     */
    @Override
    protected void convert(BaseViewHolder helper, FeedbackResponse.DataBean item) {
        bindFeedback(helper, item);
    }
}
