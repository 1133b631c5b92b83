/*
 * Binds InstitutionCommonBean.DataBean rows by writing className into tv_class_name. convert casts
 * each raw item, so the list must hold only that bean type.
 */
package com.velnorel.lemon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.InstitutionCommonBean;

import java.util.List;

public class InstitutionAdapter extends BaseQuickAdapter {

    public InstitutionAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, InstitutionCommonBean.DataBean dataBean) {
        helper.setText(R.id.tv_class_name, dataBean.className);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (InstitutionCommonBean.DataBean) item);
    }
}
