/*
 * Shows a three-column grid of PhotoBean thumbnails, sized from the screen width, for picking and
 * uploading photos. An item whose path is "pick_photo" is drawn as the add-photo button. Other
 * items load their image and show a remove button, plus a progress bar and an error tip driven by
 * the isShowProgress and isUploadError flags. Remove and error-tip taps go to separate listeners
 * with the row position. Each bound holder is stored by position so callers can reach it through
 * getViewHolders.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.util.ScreenUtils;
import com.galtalin.baselib.image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.adapter.AppBaseAdapter;

public class PhotoGridAdapter extends AppBaseAdapter {
    private ImageActionListener listener;
    /**
     * Filled on every bind and keyed by position. It exposes the holders' public progressBar and
     * errorTip fields to callers.
     */
    private Map<Integer, ViewHolder> viewHolders = new HashMap<>();

    private int itemHeight, itemWidth;

    private PhotoGridAdapter2.OnErrorClickListener itemListener;

    public PhotoGridAdapter(Context context, List<PhotoBean> list) {
        super(context, list);
        ScreenUtils.init(context);
        // Three equal columns share the screen width minus the m27dp dimension, and the height is
        // 90% of the width. For example, a 1080 px screen with 81 px of margin gives a width of
        // 333 and a height of (int) 299.7 = 299.
        itemWidth = (ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.m27dp)) / 3;
        itemHeight = (int) (itemWidth * 0.9f);
    }

    public Map<Integer, ViewHolder> getViewHolders() {
        return viewHolders;
    }

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    public void setItemListener(PhotoGridAdapter2.OnErrorClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public View createView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        final PhotoBean item;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.just_image, null);

            viewHolder = new ViewHolder();

            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_img);
            // The size is written into the layout params only when a view is inflated; recycled
            // views keep it because every cell has the same size.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            viewHolder.removeButton = (ImageView) convertView
                    .findViewById(R.id.remove_pic);

            viewHolder.parentView = (RelativeLayout) convertView.findViewById(R.id.parent_view);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_progress);

            viewHolder.errorTip = (TextView) convertView.findViewById(R.id.error_tip);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolders.put(position, viewHolder);
        item = (PhotoBean) list.get(position);
        viewHolder.errorTip.setVisibility(item.isUploadError ? View.VISIBLE : View.GONE);
        viewHolder.progressBar.setVisibility(item.isShowProgress ? View.VISIBLE : View.GONE);

        // 添加图片按钮
        if ("pick_photo".equals(item.getPath())) {
            viewHolder.thumbnail.setImageResource(R.drawable.btu_photo);
            viewHolder.removeButton.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.errorTip.setVisibility(View.GONE);
        } else {
            ImageLoader.with(context).display(
                    viewHolder.thumbnail, item.getPath(),
                    R.drawable.jmui_picture_not_found);
            viewHolder.removeButton.setVisibility(View.VISIBLE);
        }
        // The click listeners are set again on each bind so they capture this row's current
        // position.
        viewHolder.removeButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onRemoveClick(view, position);
            }
        });

        viewHolder.errorTip.setOnClickListener(view -> {
            if (itemListener != null)
                itemListener.onErrorClick(view, position);
        });

        return convertView;
    }

    /**
     * Returns 0 for every position.
     */
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public class ViewHolder {
        public TextView errorTip;
        ImageView thumbnail, removeButton;
        RelativeLayout parentView;
        public ProgressBar progressBar;
    }

    public interface ImageActionListener {
        void onRemoveClick(View view, int position);
    }

}
