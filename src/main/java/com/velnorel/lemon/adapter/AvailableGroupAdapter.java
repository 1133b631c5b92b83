package com.velnorel.lemon.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.b_2;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.AvailableGroupBean;

import java.util.List;

public class AvailableGroupAdapter extends BaseQuickAdapter {

    public AvailableGroupAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindItem(b_2 helper, AvailableGroupBean.DataBean dataBean) {
        helper.a(R.id.checkbox_id, false);
        // The name is gradename followed by classname. The count is wrapped in parentheses, e.g.
        // ct 35 gives " (35)". Every row gets the same "下级" label.
        helper.a(R.id.tv_name, dataBean.gradename + dataBean.classname);
        helper.a(R.id.num, " (" + dataBean.ct + ")");
        helper.a(R.id.department_type, "下级");
    }

    @Override
    protected void convert(b_2 helper, Object item) {
        bindItem(helper, (AvailableGroupBean.DataBean) item);
    }
}
