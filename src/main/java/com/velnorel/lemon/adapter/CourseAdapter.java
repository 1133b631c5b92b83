/*
 * Binds course items to a row showing the course name and a selection count.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.CourseInfoListBean;

import java.util.List;

public class CourseAdapter extends BaseQuickAdapter {
    public CourseAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }
    protected void convertCourse(BaseViewHolder helper, CourseInfoListBean.CourseListBean bean){
        helper.setText(R.id.tv_name,bean.getCourseName());
        // For selectedNum 3 and getMemberNum() 25 the text is "(3/25)"; when selectedNum is 0 it
        // is "(25)".
        helper.setText(R.id.num,"("+(bean.selectedNum==0?"":(bean.selectedNum+"/"))+bean.getMemberNum()+")");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each list element must be a CourseInfoListBean.CourseListBean, or the cast throws.
        convertCourse(helper,(CourseInfoListBean.CourseListBean)item);
    }
}
