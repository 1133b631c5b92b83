/*
 * Lists departments, one row each with the department's name and its member count; rows are
 * recycled and read their item through getData.
 */
package jiguang.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jiguang.chat.R;
import jiguang.chat.entity.DepartmentInfoBean;

/**
 * 部门列表适配器：one row per department, its name and member count.
 */
public class InstitutionListAdapter extends AppBaseAdapter<DepartmentInfoBean.LowDepartmentListBean> {

    /**
     * Takes the list before the context, the reverse of AppBaseAdapter's order.
     */
    public InstitutionListAdapter(List<DepartmentInfoBean.LowDepartmentListBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_transmit_dept, parent, false);
        }
        DepartmentInfoBean.LowDepartmentListBean item = getData(position);
        ((TextView) convertView.findViewById(R.id.tv_dept_name)).setText(item.getDepartmentName());
        ((TextView) convertView.findViewById(R.id.tv_member_num)).setText(context.getString(R.string.h2_member_num, item.getMemberNum()));
        return convertView;
    }
}
