/*
 * Displays a group notice's images in a grid. When showAll is false, at most three cells are
 * shown. Every cell gets the same LayoutParams from the constructor and loads its image with
 * Glide, using a center crop and a not-found drawable for both placeholder and error. Tapping a
 * cell opens the photo viewer with all images of the list, starting at the tapped index.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.PhotoViewActivity;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.GlideHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;

/**
 * 群公告图片适配器
 */

public class ImageGridAdapter extends AppBaseAdapter<GroupNoticeBean.DataBean.ImgsBean> {

    /**
     * One LayoutParams instance is shared by every cell, so changing it affects all images.
     */
    private final ViewGroup.LayoutParams imageParams;
    /**
     * When false, getCount caps the grid at three cells; the full list is still passed to the
     * viewer.
     */
    private final boolean showAll;

    public ImageGridAdapter(Context context, List<GroupNoticeBean.DataBean.ImgsBean> list, ViewGroup.LayoutParams params, boolean showAll) {
        super(context, list);
        imageParams = params;
        this.showAll = showAll;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ImageGridHolder holder;
        if (convertView == null) {
            holder = new ImageGridHolder();
            convertView = inflater.inflate(R.layout.just_image, null);
            holder.imageView = convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridHolder) convertView.getTag();
        }
        // The params are set on every bind, so recycled views also get the shared size.
        holder.imageView.setLayoutParams(imageParams);
        final GroupNoticeBean.DataBean.ImgsBean imgsBean = list.get(position);
        Glide.with(context).load(CommonUtils.resolveUrl(imgsBean.suburl))
                .apply(GlideHelper.getCenterCropOptions(R.drawable.jmui_picture_not_found, R.drawable.jmui_picture_not_found))
                .into(holder.imageView);
        //设置点击事件，可以放大浏览图片
        holder.imageView.setOnClickListener(
                view -> {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("isDownloadAvalibale", false);
                    // The list is built from list, not only the visible cells. With five images
                    // and showAll false, the grid shows three, but the viewer can still page
                    // through all five.
                    List<PhotoBean> item = new ArrayList<>();
                    for (GroupNoticeBean.DataBean.ImgsBean bean : list) {
                        PhotoBean photoBean = new PhotoBean();
                        // Each path is marked as a server URL and stores the unresolved suburl.
                        photoBean.setFromServer(true);
                        photoBean.setPath(bean.suburl);
                        item.add(photoBean);
                    }
                    intent.putExtra("path", (Serializable) item);
                    // position is the index in the full list, which matches the visible cell
                    // because the grid shows the list's first items in order.
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
        );
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. Otherwise, for example, five images give 5 with showAll and
        // 3 without it, while two images give 2 either way.
        if (list == null) return 0;
        if (showAll) {
            return list.size();
        } else {
            //最多显示3张
            if (list.size() > 3) {
                return 3;
            } else {
                return list.size();
            }
        }
    }

    @Override
    public void setNewData(List<GroupNoticeBean.DataBean.ImgsBean> data) {
        // The reference is replaced, not copied, and the grid redraws right away.
        list = data;
        notifyDataSetChanged();
    }

    class ImageGridHolder {
        ImageView imageView;
    }
}
