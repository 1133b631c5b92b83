/*
 * Binds `ContactsListBean` rows into add-friend list items, reusing each recycled view through a
 * `ViewHolder` kept in its tag. Each row shows the avatar, the name, the organisation, department
 * and description. The row's add button forwards its contact to the `AddFriendListener`. That
 * listener must be set through `setAddFriendListener` before any add button is tapped.
 */
package com.velnorel.lemon.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.ContactsListBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.ImageLoader;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class AddFriendAdapter
        extends AppBaseAdapter<ContactsListBean> {

    private AddFriendListener addFriendListener;
    /**
     * Reset to "" at the start of every `createView` and never set to anything else, so
     * `onAddFriend` always receives an empty introduction.
     */
    private String mIntroduce;



    public AddFriendAdapter(List<ContactsListBean> list, Context context) {
        super(context, list);


    }

    @Override
    public View createView(int i, View view, ViewGroup viewGroup) {
        mIntroduce = "";
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are cached in a new holder.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.add_friend_item, null);
            holder.logoIv = view.findViewById(R.id.item_logo);
            holder.addConcernBtn = view.findViewById(R.id.add_concern_btn);
            holder.titleTv = view.findViewById(R.id.item_title);
            holder.descriptionTv = view.findViewById(R.id.item_content);
            holder.institutionName = view.findViewById(R.id.institution_name);
            holder.departmentName = view.findViewById(R.id.department_name);
            holder.signName = view.findViewById(R.id.sign_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ContactsListBean itemData = getData(i);
        if (itemData != null) {

            String my_header_url = CommonUtils.resolveUrl(itemData.getHeader());
            ImageLoader.with(context)
                    .display(holder.logoIv, my_header_url, R.drawable.default_head);
            // Only the part of the name before its first space is shown: "Li Ming" shows "Li"; a
            // name with no space is shown whole, and a null name stays null.
            String fullName = itemData.getRealName();
            String real_name = "";
            if (fullName != null && fullName.contains(" ")) {
                real_name = fullName.substring(0, fullName.indexOf(" "));
            } else {
                real_name = fullName;
            }
            holder.institutionName.setText(itemData.getOrgName());
            holder.departmentName.setText(itemData.getDeptName());
            holder.signName.setText(itemData.getDescription());
            holder.addConcernBtn.setText(context.getString(R.string.add_friends));
            holder.titleTv.setText(real_name);
            holder.descriptionTv.setText(itemData.getDescription());
            // The button's listener is replaced on every bind, so a recycled view always reports
            // the contact it currently shows.
            ContactsListBean icd = (ContactsListBean) getItem(i);
            holder.addConcernBtn.setOnClickListener((View v) -> {
                addFriendListener.onAddFriend(icd, mIntroduce);
            });
        }
        return view;
    }


    public class ViewHolder {
        ImageView logoIv;
        TextView titleTv;
        TextView descriptionTv;
        TextView institutionName;
        TextView departmentName;
        TextView signName;
        TextView addConcernBtn;
    }

    public interface AddFriendListener {
        void onAddFriend(ContactsListBean icd, String introduce);

    }

    public void setAddFriendListener(AddFriendListener addFriendListener) {
        this.addFriendListener = addFriendListener;
    }
}
