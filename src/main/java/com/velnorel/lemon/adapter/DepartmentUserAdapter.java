/*
 * Lists the users of a department in institution_item rows. Each row shows the user's name, cut at
 * the first space, and puts the string form of the user's role list into the child-count field.
 * Row views are reused through the holder stored in the view tag.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.lemon.R;
import jiguang.chat.entity.DepartmentInfoBean;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class DepartmentUserAdapter extends AppBaseAdapter<DepartmentInfoBean.UserListBean> {

    public DepartmentUserAdapter(List<DepartmentInfoBean.UserListBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        InstitutionViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new InstitutionViewHolder();
            convertView = inflater.inflate(R.layout.institution_item, null);
            viewHolder.container = convertView.findViewById(R.id.institution_item_lay);
            viewHolder.nameText = convertView.findViewById(R.id.tv_name);
            viewHolder.childCountText = convertView.findViewById(R.id.tv_child_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InstitutionViewHolder) convertView.getTag();
        }
        DepartmentInfoBean.UserListBean userListBean = getData(position);
        // A null entry leaves the recycled row showing its previous values.
        if(userListBean != null) {
            String name = userListBean.getUserName();
            // Only the text before the first space is shown, so "abc def" becomes "abc". A name
            // with no space, or a null name, is set as it is.
            if(name != null && name.contains(" ")) {
                name = name.substring(0, name.indexOf(" "));
            }
            viewHolder.nameText.setText(name);
            // Concatenating with "" shows the string form of whatever getRoleList returns, and
            // "null" when it returns null.
            viewHolder.childCountText.setText(userListBean.getRoleList() + "");
        }
        return convertView;
    }

    /**
     * A non-static inner holder, so each instance also keeps a reference to the adapter.
     */
    public class InstitutionViewHolder {
        View container;
        TextView nameText;
        TextView childCountText;
    }
}
