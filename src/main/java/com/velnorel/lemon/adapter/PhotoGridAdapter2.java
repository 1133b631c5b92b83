/*
 * Shows a grid of photos in which each cell has an image, a remove button, an upload progress bar
 * and an error tip. Any item whose path is "pick_photo" is drawn as an add-photo tile instead.
 * Cell sizes are computed once in the constructor from the screen width and shared by all cells.
 * Taps on the cell, the remove button and the error tip go to three optional listeners along with
 * the cell's position; the adapter never changes the list itself.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.adapter.AppBaseAdapter;

/**
 * 图片列表适配器
 */
public class PhotoGridAdapter2 extends AppBaseAdapter<PhotoBean> {
    private final Resources resources;
    private OnPhotoClickListener itemClickListener;
    private OnErrorClickListener errorClickListener;
    private OnRemoveClickListener removeClickListener;
    /**
     * Applied to each cell's image view, not to the remove button, and centered in its parent.
     */
    private final ViewGroup.LayoutParams removeButtonParams;
    /**
     * Applied to each cell's parent_view container.
     */
    private final ViewGroup.LayoutParams imageParams;

    /**
     * Filled on every bind with the holder last bound to each position. Entries are overwritten,
     * never removed, and because views are recycled, one holder can sit under several positions.
     */
    private Map<Integer, ViewHolder> viewHolders = new HashMap<>();

    public Map<Integer, ViewHolder> getViewHolders() {
        return viewHolders;
    }

    /**
     * Fixed at construction; when true, the remove button is gone on every cell.
     */
    private final boolean hideRemove;


    public PhotoBean getPhoto(int position) {
        return list.get(position);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position, ViewGroup parent, View convertView);
    }

    public interface OnErrorClickListener {
        void onErrorClick(View convertView, int position);
    }

    public interface OnRemoveClickListener {
        void onRemoveClick(View convertView, int position);
    }

    public PhotoGridAdapter2(Context context, List<PhotoBean> list, boolean hideRemove) {
        super(context, list);
        ScreenUtils.init(context);
        int screenWidth = ScreenUtils.getScreenWidth();
        resources = context.getResources();
        // Both widths start from the screen width: the image width subtracts m52dp and the
        // container width subtracts m43dp.
        int imageItemWidth = screenWidth - resources.getDimensionPixelSize(R.dimen.m52dp);
        final int imagePullWidth = screenWidth - resources.getDimensionPixelSize(R.dimen.m43dp);
        ScreenUtils.init(context);
        removeButtonParams = ScreenUtils.createLayoutParams(context, 1, 0.9f, 0.333334f, imageItemWidth);
        ((RelativeLayout.LayoutParams) removeButtonParams).addRule(RelativeLayout.CENTER_IN_PARENT);

        ScreenUtils.init(context);
        imageParams = ScreenUtils.createLayoutParams(context, 3, 0.9f, 0.333334f, imagePullWidth);
        this.hideRemove = hideRemove;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnErrorClickListener(OnErrorClickListener listener) {
        this.errorClickListener = listener;
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.removeClickListener = listener;
    }

    @Override
    public View createView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.just_image, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.remove_pic);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_progress);
            holder.errorTip = (TextView) convertView.findViewById(R.id.error_tip);
            holder.imageView.setLayoutParams(removeButtonParams);
            holder.parentView = (RelativeLayout) convertView.findViewById(R.id.parent_view);
            holder.parentView.setLayoutParams(imageParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        viewHolders.put(position, holder);

        // Set before the item is read so the pick tile below can hide it again; recycled cells
        // always get the current setting.
        holder.removeButton.setVisibility(hideRemove ? View.GONE : View.VISIBLE);

        final PhotoBean photo = list.get(position);
        // The error tip and progress bar follow the item's isUploadError and isShowProgress flags
        // on every bind, since a recycled cell may still carry another item's state.
        holder.errorTip.setVisibility(photo.isUploadError ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility(!photo.isShowProgress ? View.GONE : View.VISIBLE);
        // The add-photo tile hides every status view regardless of the flags set above, and gets a
        // white background.
        if ("pick_photo".equals(photo.getPath())) {
            holder.imageView.setImageResource(R.drawable.noticeedit_icon_addpic);
            holder.removeButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.errorTip.setVisibility(View.GONE);
            holder.parentView.setBackgroundColor(0xffffffff);
        } else {
            // Server photos pass through CommonUtils.resolveUrl, with an empty path sent as "".
            // Local photos load from the raw path.
            ImageLoader.with(context).display(holder.imageView, photo.isFromServer() ? CommonUtils.resolveUrl(TextUtils.isEmpty(photo.getPath()) ? "" : photo.getPath()) : photo.getPath(),
                    R.drawable.jmui_picture_not_found);
        }

        // Listeners are replaced on every bind so they report the position this cell now shows; a
        // null listener makes the tap do nothing.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (removeClickListener != null) {
                    removeClickListener.onRemoveClick(view, position);
                }
            }
        });
        holder.errorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorClickListener != null) {
                    errorClickListener.onErrorClick(view, position);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The third argument is the parent_view container, not the whole cell view.
                    itemClickListener.onPhotoClick(position, parent, holder.parentView);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;
        public ImageView removeButton;
        public ProgressBar progressBar;
        public TextView errorTip;
        public RelativeLayout parentView;

    }

    /**
     * Returns the PhotoBean at the position through getPhoto.
     */
    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }
}
