/*
 * Shows labelled people in a list, each row with a name, a role-dependent subtitle and an avatar.
 * getSubTitle builds the subtitle from the person's type, and bindItem writes it. The subtitle
 * view is hidden whenever the result is empty. The role type also picks the placeholder avatar.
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

public class PersonLabelAdapter extends BaseQuickAdapter {

    private boolean showRoleLabel;

    public PersonLabelAdapter(int layoutResId, @Nullable List<LablePersonCommonBean.DataBean> data, boolean showRoleLabel) {
        super(layoutResId, data);
        this.showRoleLabel = showRoleLabel;
    }

    /**
     * Teacher gives subName followed by roleList, or null when subName is empty. Guardian gives
     * childGud. Any other type gives "". Because this is a switch on a String, a null type throws
     * NullPointerException.
     */
    private String getSubTitle(LablePersonCommonBean.DataBean dataBean) {
        String subTitle = "";
        switch (dataBean.type) {
            case "Teacher":
                subTitle = TextUtils.isEmpty(dataBean.subName) ? null : dataBean.subName + dataBean.roleList;
                break;
            case "Guardian":
                subTitle = dataBean.childGud;
                break;
            default:
                break;
        }
        return subTitle;
    }

    protected void bindItem(BaseViewHolder helper, LablePersonCommonBean.DataBean dataBean) {
        helper.setText(R.id.user_name, dataBean.userName);
        helper.setText(R.id.tv_sub_title, getSubTitle(dataBean));
        // The subtitle is computed a second time here, and it shows only when non-empty. A teacher
        // without a subName, or a type that is neither teacher nor guardian, gets no subtitle
        // line.
        helper.setGone(R.id.tv_sub_title, !TextUtils.isEmpty(getSubTitle(dataBean)));
        // The placeholder avatar follows the person's type, so a missing image still shows a
        // role-matching default.
        int placeholderRes = UserInfoBean.getSelectedRoleImg(dataBean.type);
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
