/*
 * Shows gallery entries, each with a date and a nested GridView of pictures taken from the
 * comma-separated subUrl. One PicturesAdapter is cached per path list, so picture selection
 * survives when rows are rebound. When editable, each picture shows a checkbox that records its
 * path in that adapter's selectedItems and its serialized part in the shared selectedPaths.
 * updateSelection(false) then removes the checked pictures from every cached adapter. With
 * splitPaths set, each path has the form "serialized#url": the part before '#' goes to
 * selectedPaths, and the part after it is loaded and shown.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.PhotoViewActivity;
import com.velnorel.lemon.bean.GalleryBean;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.ScreenUtils;
import com.galtalin.baselib.image.GlideHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jiguang.chat.adapter.AppBaseAdapter;

public class GalleryAdapter extends BaseQuickAdapter<GalleryBean.DataBean, BaseViewHolder> {

    private Resources resources;
    private ViewGroup.LayoutParams imageLayoutParams;
    /**
     * Keyed by the path list's toString, for example "[a.jpg, b.jpg]". Entries with identical path
     * lists therefore share one adapter and its selection. The key is not updated when
     * updateSelection later shrinks that adapter's list.
     */
    private Map<String, PicturesAdapter> adapterCache = new HashMap<>();

    private boolean editable;
    private final boolean splitPaths;
    /**
     * One list shared by every cached PicturesAdapter. getSelectedPaths hands out this live list
     * rather than a snapshot.
     */
    private List<String> selectedPaths = new ArrayList<>();

    public GalleryAdapter(int layoutResId, @Nullable List<GalleryBean.DataBean> data, boolean needSplitPaths) {
        super(layoutResId, data);
        splitPaths = needSplitPaths;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    protected void bindGallery(BaseViewHolder helper, GalleryBean.DataBean item) {
        // The picture size is computed once, on the first bind, from the screen width minus the
        // m35dp dimension. Every picture view of every grid then shares the same imageLayoutParams
        // object.
        if (this.resources == null) {
            ScreenUtils.init(mContext);
            int screenWidth = ScreenUtils.getScreenWidth();
            this.resources = mContext.getResources();
            int dimension = resources.getDimensionPixelSize(R.dimen.m35dp);
            screenWidth = (screenWidth - dimension);
            ScreenUtils.init(mContext);
            imageLayoutParams = ScreenUtils.createLayoutParams(mContext, 1, 0.9f, 0.333334f, screenWidth);
        }
        GridView picturesView = (GridView) helper.getView(R.id.gv_pics);
        List<String> pathList = new ArrayList<>();
        // A null or empty subUrl gives an empty list, and therefore an empty grid.
        if (!TextUtils.isEmpty(item.subUrl)) {
            if (!item.subUrl.contains(",")) {
                pathList.add(item.subUrl);
            } else {
                // Arrays.asList returns a fixed-size list, which is why the adapter below is built
                // from a fresh ArrayList copy that updateSelection can remove from.
                pathList = Arrays.asList(item.subUrl.split(","));
            }
        }
        PicturesAdapter picturesAdapter = adapterCache.get(pathList.toString());
        if (picturesAdapter == null) {
            picturesAdapter = new PicturesAdapter(mContext, new ArrayList<>(pathList));
            adapterCache.put(pathList.toString(), picturesAdapter);
        }
        picturesView.setAdapter(picturesAdapter);
        // The date is visible only when the entry has at least one path, because the flag passed
        // to setGone means visible.
        helper.setGone(R.id.tv_date, pathList == null || pathList.isEmpty() ? false : true);

        helper.setText(R.id.tv_date, item.pubtime1);
    }

    /**
     * This does not redraw anything; updateSelection must be called afterwards so the checkboxes
     * appear or disappear.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * With keep true it only redraws each cached grid and the outer list. With false it first
     * removes each adapter's selected paths from that adapter's own list. Neither selectedItems
     * nor selectedPaths is cleared here.
     */
    public void updateSelection(boolean keep) {

        Iterator<Map.Entry<String, PicturesAdapter>> iterator = adapterCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, GalleryAdapter.PicturesAdapter> item = iterator.next();
            PicturesAdapter adapter = adapterCache.get(item.getKey());
            if (!keep) {
                ArrayList<String> pathList = (ArrayList<String>) adapter.getPathList();
                for (String path : adapter.getSelectedItems()) {
                    pathList.remove(path);
                }
                adapterCache.put(item.getKey(), adapter);
            }
            adapter.notifyDataSetChanged();
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, GalleryBean.DataBean item) {
        bindGallery(helper, item);
    }

    /**
     * A non-static inner class, so it reads the outer adapter's editable, splitPaths,
     * selectedPaths and imageLayoutParams directly.
     */
    private class PicturesAdapter extends AppBaseAdapter<String> {

        private List<String> selectedItems = new ArrayList<>();

        public PicturesAdapter(Context context, List<String> list) {
            super(context, list);

        }

        public List<String> getSelectedItems() {
            return selectedItems;
        }

        protected List<String> getPathList() {
            return list;
        }

        @Override
        public View createView(final int position, View convertView, ViewGroup parent) {
            PictureViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new PictureViewHolder();
                convertView = inflater.inflate(R.layout.just_image, null);
                viewHolder.imageView = convertView.findViewById(R.id.iv_img);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cancel_checked);
                // 设置布局
                viewHolder.imageView.setLayoutParams(imageLayoutParams);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PictureViewHolder) convertView.getTag();
            }
            String path = list.get(position);
            String url = path;
            String serializePath = "";
            // For a path such as "k1#img/a.jpg", url becomes "img/a.jpg" and serializePath becomes
            // "k1". A non-empty path without '#' yields one element, and items[1] throws
            // ArrayIndexOutOfBoundsException.
            if (splitPaths && !TextUtils.isEmpty(path)) {
                String[] items = path.split("#");
                url = TextUtils.isEmpty(items[1]) ? "" : items[1];
                serializePath = TextUtils.isEmpty(items[0]) ? "" : items[0];
            }
            Glide.with(mContext).load(CommonUtils.resolveUrl(url))
                    .apply(
                            GlideHelper.getPlaceholderOptions(R.drawable.jmui_picture_not_found, R.drawable.jmui_picture_not_found))
                    .into(viewHolder.imageView);
            viewHolder.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
            // The old listener is cleared before setChecked restores this position's state.
            // Otherwise a recycled checkbox would report the change to the previous position's
            // listener and alter its selections.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(selectedItems.contains(path));
            String finalSerializePath = serializePath;
            // Opens PhotoViewActivity with every picture of this grid as a PhotoBean, using only
            // the url part when splitting, plus the tapped position so the viewer starts there.
            viewHolder.imageView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                intent.putExtra("isDownloadAvalibale", true);
                List<PhotoBean> urlList = new ArrayList();
                for (String url1 : list) {
                    PhotoBean bean = new PhotoBean();
                    bean.setFromServer(true);
                    String url2 = url1;
                    if (splitPaths && !TextUtils.isEmpty(url1)) {
                        String urls[] = url1.split("#");
                        url2 = TextUtils.isEmpty(urls[1]) ? "" : urls[1];
                    }
                    bean.setPath(url2);
                    urlList.add(bean);
                }
                intent.putExtra("path", (Serializable) urlList);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            });
            // selectedItems holds the full path, used both for removal and for restoring the
            // checked state. selectedPaths gets only the serialized part, which stays "" when
            // splitPaths is false.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedPaths.add(finalSerializePath);
                        selectedItems.add(path);
                    } else {
                        selectedPaths.remove(finalSerializePath);
                        selectedItems.remove(path);
                    }
                }
            });
            return convertView;
        }

        class PictureViewHolder {
            ImageView imageView;
            CheckBox checkBox;
        }
    }

}
