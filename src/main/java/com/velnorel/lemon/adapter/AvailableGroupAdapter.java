/*
 * Binds AvailableGroupBean.DataBean rows for a BaseQuickAdapter list. convert casts each raw item
 * to that type. bindItem then writes grade plus class name, the member count in parentheses and
 * the fixed "下级" type label.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.AvailableGroupBean;

import java.util.List;

public class AvailableGroupAdapter extends BaseQuickAdapter {

    public AvailableGroupAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, AvailableGroupBean.DataBean dataBean) {
        // The checkbox is unchecked on every bind, so a recycled row never keeps an earlier check.
        helper.setChecked(R.id.checkbox_id, false);
        helper.setText(R.id.tv_name, dataBean.gradename + dataBean.classname);
        // A ct of 32, for example, shows " (32)".
        helper.setText(R.id.num, " (" + dataBean.ct + ")");
        helper.setText(R.id.department_type, "下级");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (AvailableGroupBean.DataBean) item);
    }
}
