/*
 * Binds grade items to a row showing the grade name and a selection count.
 */
package com.velnorel.lemon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.LableGradeResponse;

import java.util.List;

public class GradeAdapter extends BaseQuickAdapter {

    public GradeAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void convertGrade(BaseViewHolder helper, LableGradeResponse.DataBean bean) {
        helper.setText(R.id.tv_name, bean.gradeName);
        // The bean fields are read directly. For selectedNum 4 and num 30 the text is "(4/30)";
        // when selectedNum is 0 it is "(30)".
        helper.setText(R.id.num, "(" + (bean.selectedNum == 0 ? "" : (bean.selectedNum + "/")) + bean.num + ")");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each list element must be a LableGradeResponse.DataBean, or the cast throws.
        convertGrade(helper, (LableGradeResponse.DataBean) item);
    }
}
