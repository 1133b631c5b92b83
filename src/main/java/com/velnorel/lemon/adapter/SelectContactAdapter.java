package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.b_2;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.LablePersonCommonBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.GlideHelper;

import java.util.List;

public class SelectContactAdapter extends BaseQuickAdapter {

    public SelectContactAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindItem(b_2 helper, LablePersonCommonBean.DataBean dataBean) {
        // The same two flags are passed for every row, whatever the item.
        helper.a(R.id.select_contact_item_lay, false);
        helper.b(R.id.user_info_layout, true);
        helper.a(R.id.user_name, dataBean.userName);
        // The check mark is read from isSelected on each bind. A selection change must update the
        // bean and then rebind.
        helper.b(R.id.check_btn, dataBean.isSelected ? R.drawable.check_mark_blue : R.drawable.check_mark_gray);
        // A null or empty type becomes "" so getSelectedRoleImg never receives null here.
        String userType = TextUtils.isEmpty(dataBean.type) ? "" : dataBean.type;
        int placeholderRes = UserInfoBean.getSelectedRoleImg(userType);
        c_2.b(mContext)
                .a(CommonUtils.resolveUrl(dataBean.header))
                .a(GlideHelper.getCenterCropOptions(placeholderRes, placeholderRes))
                .a((ImageView) helper.b(R.id.user_profile));
    }

    @Override
    protected void convert(b_2 helper, Object item) {
        bindItem(helper, (LablePersonCommonBean.DataBean) item);
    }
}
