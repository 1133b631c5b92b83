/*
 * Binds lower-level department rows (DepartmentInfoBean.LowDepartmentListBean), each with a name,
 * a check-mark image chosen from the item's selected flag and an optional checkbox. It also
 * registers child clicks on the right-hand layout and on the whole row.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import jiguang.chat.entity.DepartmentInfoBean;

import java.util.List;

public class LowDepartmentAdapter extends BaseQuickAdapter {
    /**
     * Stays false when the two-argument constructor is used, which leaves the checkbox visible.
     */
    private boolean hideCheckBox;

    public LowDepartmentAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    public LowDepartmentAdapter(int layoutResId, @Nullable List<DepartmentInfoBean.LowDepartmentListBean> data, boolean hide) {
        super(layoutResId, data);
        hideCheckBox = hide;
    }

    protected void bindItem(BaseViewHolder helper, DepartmentInfoBean.LowDepartmentListBean item) {

        helper.setGone(R.id.check_btn1, true);
        helper.setGone(R.id.num, false);
        // This later call is what decides the checkbox visibility: the checkbox is gone when
        // hideCheckBox is true. The num view is always hidden.
        helper.setGone(R.id.check_btn1, !hideCheckBox);
        helper.setImageResource(R.id.check_btn1, item.selected ? R.drawable.check_mark_blue : R.drawable.check_mark_gray);
        helper.setText(R.id.tv_name, item.getDepartmentName());
        // Child clicks on these two views are delivered through the adapter's item-child click
        // listener.
        helper.addOnClickListener(R.id.right_lay);
        helper.addOnClickListener(R.id.contact_item_lay);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (DepartmentInfoBean.LowDepartmentListBean) item);
    }
}
