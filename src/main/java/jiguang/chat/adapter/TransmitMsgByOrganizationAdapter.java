/*
 * Lists a department's members, one recycled row each showing only the member's userName; the
 * constructor takes the list first and hands it to AppBaseAdapter.
 */
package jiguang.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jiguang.chat.R;
import jiguang.chat.entity.InvitingUserBeanDataBean;

/**
 * 部门成员列表适配器：one row per member, its name.
 */
public class TransmitMsgByOrganizationAdapter extends AppBaseAdapter<InvitingUserBeanDataBean> {

    public TransmitMsgByOrganizationAdapter(List<InvitingUserBeanDataBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled one is given; a reused row just gets its
        // name replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_transmit_user, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(getData(position).userName);
        return convertView;
    }
}
