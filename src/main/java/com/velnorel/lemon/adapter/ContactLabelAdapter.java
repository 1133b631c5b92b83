/*
 * Binds contact label items to a row showing the label name and a selection count.
 */
package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.ContactLabelListBean;

import java.util.List;

public class ContactLabelAdapter extends BaseQuickAdapter {
    public ContactLabelAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }
    protected void convertLabel(BaseViewHolder helper, ContactLabelListBean.DataBean bean){
        helper.setText(R.id.tv_name,bean.getLabelName());
        // For selectedNum 2 and getNum() 10 the text is "(2/10)"; when selectedNum is 0 it is just
        // "(10)".
        helper.setText(R.id.num,"("+(bean.selectedNum==0?"":(bean.selectedNum+"/"))+bean.getNum()+")");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each list element must be a ContactLabelListBean.DataBean, or the cast throws.
        convertLabel(helper,(ContactLabelListBean.DataBean)item);
    }
}
