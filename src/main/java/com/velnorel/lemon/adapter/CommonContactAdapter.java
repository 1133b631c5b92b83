/*
 * Shows the frequent contacts as rows of avatar and name, and opens a person's details page when
 * the avatar-and-name area is tapped. The avatar is loaded from the resolved header URL, with the
 * picture for the person's type as the default.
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
import com.velnorel.lemon.bean.CommonContactBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.ImageLoader;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

/**
 * 常用联系人: one row per person, with the avatar and the name; a tap opens the person's details,
 * as in the contact search.
 */
public class CommonContactAdapter extends AppBaseAdapter<CommonContactBean> {

    public CommonContactAdapter(List<CommonContactBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_search_item_layout, null);
        }
        CommonContactBean bean = getData(position);
        // With no item at this position the row is returned without being rebound.
        if (bean != null) {
            ((TextView) convertView.findViewById(R.id.name_tv)).setText(bean.userName);
            ImageLoader.with(context).display((ImageView) convertView.findViewById(R.id.head_id),
                    CommonUtils.resolveUrl(bean.header), UserInfoBean.getSelectedRoleImg(bean.type));
            // The listener is set again on each bind so a recycled row opens the person it now
            // shows, not the one it showed before.
            convertView.findViewById(R.id.head_and_name_lay).setOnClickListener(v -> {
                Intent intent = new Intent(context, PersonalDetailssActivity.class);
                intent.putExtra("other_user_id", bean.userId);
                intent.putExtra("type", 3);
                context.startActivity(intent);
            });
        }
        return convertView;
    }
}
