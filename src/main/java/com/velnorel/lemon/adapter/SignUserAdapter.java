package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.b_2;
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

    protected void bindItem(b_2 helper, SignUserBean.DatasBean item) {
        // The fallback image follows the role that ChatIdUtils derives from userId, not a type
        // field on the item.
        int placeholderRes = ChatIdUtils.getRoleImage(ChatIdUtils.getRoleType(item.userId));
        c_2.b(mContext)
                .a(CommonUtils.resolveUrl(item.header))
                .a(GlideHelper.getPlaceholderOptions(placeholderRes, placeholderRes))
                .a((ImageView) helper.b(R.id.user_profile));

        helper.a(R.id.user_name, item.userName);
        // The check-in count is bound as it comes from the bean.
        helper.a(R.id.times_of_checkin, item.checkins);
    }

    @Override
    protected void convert(b_2 helper, Object item) {
        bindItem(helper, (SignUserBean.DatasBean) item);
    }
}
