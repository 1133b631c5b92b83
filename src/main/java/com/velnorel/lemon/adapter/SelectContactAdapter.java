/*
 * Binds LablePersonCommonBean.DataBean entries as selectable contact rows. Each row shows the user
 * layout, the name, a check mark that reflects isSelected, and an avatar loaded through Glide. The
 * placeholder for that avatar is chosen from the person's type.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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

    protected void bindItem(BaseViewHolder helper, LablePersonCommonBean.DataBean dataBean) {
        // Every bind hides select_contact_item_lay and shows user_info_layout, so recycled rows
        // always use the user layout.
        helper.setGone(R.id.select_contact_item_lay, false);
        helper.setGone(R.id.user_info_layout, true);
        helper.setText(R.id.user_name, dataBean.userName);
        // The check mark is set in both states, so a recycled row never keeps the previous
        // contact's selection.
        helper.setImageResource(R.id.check_btn, dataBean.isSelected ? R.drawable.check_mark_blue : R.drawable.check_mark_gray);
        // A null or empty type becomes "" before the placeholder lookup.
        String userType = TextUtils.isEmpty(dataBean.type) ? "" : dataBean.type;
        int placeholderRes = UserInfoBean.getSelectedRoleImg(userType);
        Glide.with(mContext)
                .load(CommonUtils.resolveUrl(dataBean.header))
                .apply(GlideHelper.getCenterCropOptions(placeholderRes, placeholderRes))
                .into((ImageView) helper.getView(R.id.user_profile));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (LablePersonCommonBean.DataBean) item);
    }
}
