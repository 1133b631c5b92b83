/*
 * Lists friend search results with an avatar and a name. Each row opens that friend's detail page
 * when tapped. Views are recycled through a holder stored in the view tag, and each bind reads the
 * friend at that position through getData.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.PersonalDetailssActivity;
import com.velnorel.lemon.bean.ContactsSearchListBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.SpHelper;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

/**
 * 搜索联系人列表
 */

public class ContactsSearchAdapter extends AppBaseAdapter<ContactsSearchListBean.FriendsBean> {

    public ContactsSearchAdapter(List<ContactsSearchListBean.FriendsBean> friendsBeans, Context context) {
        super(context, friendsBeans);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ContactsSearchHolder holder;
        if (convertView == null) {
            holder = new ContactsSearchHolder();
            // With a null parent the row is inflated without attaching to the list.
            convertView = inflater.inflate(R.layout.contacts_search_item_layout, null);
            holder.headImage = convertView.findViewById(R.id.head_id);
            holder.nameText = convertView.findViewById(R.id.name_tv);
            holder.container = convertView.findViewById(R.id.head_and_name_lay);
            convertView.setTag(holder);
        } else {
            holder = (ContactsSearchHolder) convertView.getTag();
        }
        final ContactsSearchListBean.FriendsBean friendsBean = getData(position);
        // A null item leaves the row unbound, with no name, avatar or click handler set.
        if (friendsBean != null) {
            holder.nameText.setText(friendsBean.getFriendName());
            //设置头像
            String header = friendsBean.getHeader();
            // The placeholder image comes from the logged-in user's role type, not the friend's.
            // It is used until the header URL loads or if it fails.
            com.galtalin.baselib.image.ImageLoader.with(context)
                    .display(holder.headImage, CommonUtils.resolveUrl(header), UserInfoBean.getSelectedRoleImg(SpHelper.getInstance().getUserInfo().getLoginUserType()));

            // The listener sits on the combined avatar and name container, so a tap anywhere in
            // that area opens the detail page.
            holder.container.setOnClickListener(v -> {
                Intent intent = new Intent(context, PersonalDetailssActivity.class);
                // The friend id is sent as a String under "other_user_id", with a fixed "type" of
                // 3.
                intent.putExtra("other_user_id", String.valueOf(friendsBean.getId()));
                intent.putExtra("type", 3);
                context.startActivity(intent);
            });
        }
        return convertView;
    }

    private static class ContactsSearchHolder {
        View container;
        TextView nameText;
        ImageView headImage;
    }
}
