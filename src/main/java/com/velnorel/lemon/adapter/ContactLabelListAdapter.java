/*
 * Shows each contact label as one text row, with its name and member count formatted through the
 * label_list_name string resource. Row views are reused through the holder kept in the view tag.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.ContactLabelListBean;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class ContactLabelListAdapter extends AppBaseAdapter<ContactLabelListBean.DataBean> {

    public ContactLabelListAdapter(List<ContactLabelListBean.DataBean> list, Context context) {
        super(context, list);
    }

    @Override
    public void bindData(List<ContactLabelListBean.DataBean> list) {
        super.bindData(list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder labelViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_label_list_item, null);
            labelViewHolder = new LabelViewHolder();
            labelViewHolder.nameText = convertView.findViewById(R.id.item_name);

            convertView.setTag(labelViewHolder);
        } else {
            labelViewHolder = (LabelViewHolder) convertView.getTag();
        }

        // A null item leaves the recycled text unchanged.
        ContactLabelListBean.DataBean item = getData(position);
        if (item != null) {
            String name = item.getLabelName();

            // The count is turned into a string before formatting. For example, name "Friends"
            // with num 3 passes the arguments "Friends" and "3" to label_list_name.
            labelViewHolder.nameText.setText(context.getString(R.string.label_list_name,name,"" + item.getNum()));
        }

        return convertView;
    }

    private static class LabelViewHolder {
        TextView nameText;
    }
}
