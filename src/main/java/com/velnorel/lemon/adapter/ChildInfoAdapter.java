/*
 * Binds ChlidInfoBean.DataBean items into rows that show the student name and an unbind button.
 * convert casts each raw item to that type, so the list must hold only such beans.
 */
package com.velnorel.lemon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.ChlidInfoBean;

import java.util.List;

public class ChildInfoAdapter extends BaseQuickAdapter {

    public ChildInfoAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, ChlidInfoBean.DataBean dataBean) {
        helper.setText(R.id.tv_stu_name, dataBean.studentName);
        // Taps on btn_unbind go through BaseQuickAdapter's item-child click listener, which
        // receives the row position.
        helper.addOnClickListener(R.id.btn_unbind);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ChlidInfoBean.DataBean) item);
    }
}
