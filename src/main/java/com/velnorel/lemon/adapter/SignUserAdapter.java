/*
 * Lists sign-in users from SignUserBean.DatasBean, each row with an avatar loaded by Glide, the
 * user name and the check-in count. convert casts each raw item to that bean type.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.SignUserBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.GlideHelper;

import java.util.List;

import jiguang.chat.utils.ChatIdUtils;

public class SignUserAdapter extends BaseQuickAdapter {
    public SignUserAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, SignUserBean.DatasBean item) {
        // The default avatar comes from userId through ChatIdUtils. It serves as the placeholder
        // while the header image loads and whenever the header image is missing.
        int placeholderRes = ChatIdUtils.getDefaultAvatar(item.userId);
        Glide.with(mContext)
                .load(CommonUtils.resolveUrl(item.header))
                .apply(GlideHelper.getPlaceholderOptions(placeholderRes, placeholderRes))
                .into((ImageView) helper.getView(R.id.user_profile));

        helper.setText(R.id.user_name, item.userName);
        helper.setText(R.id.times_of_checkin, item.checkins);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (SignUserBean.DatasBean) item);
    }
}
