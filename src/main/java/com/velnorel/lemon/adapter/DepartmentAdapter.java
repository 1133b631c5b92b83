/*
 * Binds sub-department items to a row showing the department name and a selection count.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;

import java.util.List;

import jiguang.chat.entity.DepartmentInfoBean;

public class DepartmentAdapter extends BaseQuickAdapter {
    public DepartmentAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void convertDepartment(BaseViewHolder helper, DepartmentInfoBean.LowDepartmentListBean bean){
        helper.setText(R.id.tv_name,bean.getDepartmentName());
        // For selectedNum 1 and getMemberNum() 8 the text is "(1/8)"; when selectedNum is 0 only
        // "(8)" is shown.
        helper.setText(R.id.num,"("+(bean.selectedNum==0?"":(bean.selectedNum+"/"))+bean.getMemberNum()+")");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each list element must be a DepartmentInfoBean.LowDepartmentListBean, or the cast
        // throws.
        convertDepartment(helper,(DepartmentInfoBean.LowDepartmentListBean)item);
    }
}
