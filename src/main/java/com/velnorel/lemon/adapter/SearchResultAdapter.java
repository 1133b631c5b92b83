/*
 * Shows search results as rows with avatar, real name and department. Rows are recycled through a
 * holder in the view tag. The avatar placeholder is chosen from the result's own type string.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.SearchBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

public class SearchResultAdapter extends AppBaseAdapter<SearchBean> {


    public SearchResultAdapter(Context context, List<SearchBean> list) {
        super(context, list);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        SearchResultHolder holder;
        if (convertView == null) {
            holder = new SearchResultHolder();
            convertView = inflater.inflate(R.layout.item_search_layout, parent, false);
            holder.nameText = convertView.findViewById(R.id.item_name);
            holder.descText = convertView.findViewById(R.id.item_desc);
            holder.headImage = convertView.findViewById(R.id.item_head);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultHolder) convertView.getTag();
        }
        // A null result leaves the row as it was inflated or recycled.
        SearchBean searchBean = getData(position);
        if (searchBean != null) {
            holder.nameText.setText(searchBean.getRealName());
            holder.descText.setText(searchBean.getDeptName());
            // The URL is resolved here and again when it is passed to the loader.
            String header = CommonUtils.resolveUrl(searchBean.getHeader());
            com.galtalin.baselib.image.ImageLoader.with(context)
                    .display(holder.headImage, CommonUtils.resolveUrl(header), UserInfoBean.getSelectedRoleImg(TextUtils.isEmpty(searchBean.type) ? "" : searchBean.type));

        }
        return convertView;
    }

    class SearchResultHolder {
        TextView nameText;
        TextView descText;
        ImageView headImage;
    }
}
