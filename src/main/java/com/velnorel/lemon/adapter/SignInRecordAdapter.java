/*
 * Lists check-in records with date, time, place, description and remark, plus an inner grid of
 * each record's images. Each record's grid adapter is built once and cached by layout position, so
 * clearData must be used when replacing the data, to drop stale grids. Tapping a grid image opens
 * PhotoViewActivity with the tapped index and every image of that grid as server photos.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.PhotoViewActivity;
import com.velnorel.lemon.bean.CheckInfoBean;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.DateUtils;
import com.velnorel.lemon.util.ScreenUtils;
import com.galtalin.baselib.image.GlideHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.adapter.AppBaseAdapter;

/**
 * 签到记录列表适配器
 */
public class SignInRecordAdapter extends BaseQuickAdapter implements AdapterView
        .OnItemClickListener {
    /**
     * Grid adapters keyed by row layout position. An entry is created on first bind and reused
     * afterwards, even if the row's item changes, until clearData runs.
     */
    private Map<Integer, ImageGridAdapter> imageAdapters = new HashMap<>();
    /**
     * Rebuilt on each grid tap, so it holds only the tapped grid's images.
     */
    private List<PhotoBean> selectedPhotos = new ArrayList<>();

    public SignInRecordAdapter(int layoutId) {
        super(layoutId);
    }

    /**
     * 清空数据
     */
    public void clearData() {
        List<CheckInfoBean.DataBean> list = getData();
        if (null != list) {
            list.clear();
        }
        // Dropping the cache as well keeps new records from reusing grids built for old positions.
        imageAdapters.clear();
    }

    protected void convertCheckIn(BaseViewHolder helper, CheckInfoBean.DataBean item) {
        String timeStr = item.checkintime;  // 签到时间
        if (!TextUtils.isEmpty(timeStr)) {
            // The formatted date must contain a space, and its first part a '-'. For "03-15
            // 08:30", the day is "15", the month "03月" and the time "08:30".
            String[] strings = DateUtils.formatDate(timeStr).split(" ");
            if (!TextUtils.isEmpty(strings[0])) {
                String[] spDate = strings[0].split("-");
                helper.setText(R.id.tv_day, spDate[1]);   // 日
                helper.setText(R.id.tv_month, spDate[0] + "月"); // 月
            }
            helper.setText(R.id.sign_in_time, strings[1]);
        } else {
            helper.setText(R.id.tv_day, "");
            helper.setText(R.id.tv_month, "");
            helper.setText(R.id.sign_in_time, "");
        }
        helper.setText(R.id.tv_org, item.checkinpoint);  // 签到地点
        helper.setText(R.id.tv_adress, item.checkinpointdesc);    // 签到描述
        helper.setText(R.id.tv_remark, TextUtils.isEmpty(item.checkinremark) ? "签到" : item.checkinremark);  // 签到备注
        int position = helper.getLayoutPosition();
        GridView gridView = (GridView) helper.getView(R.id.gridview);
        gridView.setOnItemClickListener(this);
        View timeView = helper.getView(R.id.sign_in_time);
        // measure(0, 0) uses an unspecified measure spec, which gives the time text's natural
        // width for sizing the grid.
        timeView.measure(0, 0);
        int timeMeasuredWidth = timeView.getMeasuredWidth();
        // The measured width is used only when the grid adapter is first created; later binds
        // reuse the cached one.
        ImageGridAdapter adapter = imageAdapters.get(position);
        if (null == adapter) {
            adapter = new ImageGridAdapter(mContext, item.res, timeMeasuredWidth);
            imageAdapters.put(position, adapter);
        }
        gridView.setAdapter(adapter);

    }

    /**
     * 追加数据
     */
    public void appendData(List<CheckInfoBean.DataBean> data) {
        List<CheckInfoBean.DataBean> list = getData();
        if (null == list) {
            list = new ArrayList<>();
        }
        // Appends to the adapter's data list and refreshes all rows; the grid cache is kept, since
        // existing positions do not move.
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertCheckIn(helper, (CheckInfoBean.DataBean) item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap converts the tapped grid adapter's items into PhotoBeans marked as coming from
        // the server, with suburl as the path. It passes them under "path" alongside the tapped
        // "position".
        selectedPhotos.clear();
        CheckInfoBean.DataBean.ImageRes imageRes = (CheckInfoBean.DataBean.ImageRes) parent.getItemAtPosition
                (position);
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        intent.putExtra("position", position);
        ImageGridAdapter adapter = (ImageGridAdapter) parent.getAdapter();
        for (CheckInfoBean.DataBean.ImageRes bean : adapter.list) {
            PhotoBean photoBean = new PhotoBean();
            photoBean.setFromServer(true);
            photoBean.setPath(bean.suburl);
            selectedPhotos.add(photoBean);
        }
        intent.putExtra("path", (Serializable) selectedPhotos);
        mContext.startActivity(intent);
    }

    /**
     * Sizes image cells so that three fit beside the time text.
     */
    class ImageGridAdapter extends AppBaseAdapter<CheckInfoBean.DataBean.ImageRes> {
        private int imageSize;
        private int thumbSize;

        public ImageGridAdapter(Context context, List<CheckInfoBean.DataBean.ImageRes> mList, int timeWidth) {
            super(context, mList);
            Resources resources = context.getResources();

            ScreenUtils.init(context);
            int marginAndSpacing = resources.getDimensionPixelSize(R.dimen.m25dp);
            int screenWidth = ScreenUtils.getScreenWidth();
            // For a 1080-pixel screen, a 200-pixel time width and a 75-pixel m25dp, expectWidth is
            // 805, and imageSize is 268 after integer division by 3.
            int expectWidth = screenWidth - timeWidth - marginAndSpacing;
            imageSize = expectWidth / IMG_COL_COUNT;
            thumbSize = (int) (imageSize * 0.8f);
        }

        private static final int IMG_COL_COUNT = 3;

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            if (convertView == null) {
                holder = new ImageViewHolder();
                convertView = inflater.inflate(R.layout.just_image, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                // Cells are squares of imageSize, set only when a view is inflated, because the
                // size is fixed for each adapter.
                holder.imageView.getLayoutParams().width = imageSize;
                holder.imageView.getLayoutParams().height = imageSize;
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            CheckInfoBean.DataBean.ImageRes res = list.get(position);
            // An empty suburl is loaded as "" without going through resolveUrl; the same not-found
            // drawable is passed as both arguments of getPlaceholderOptions.
            Glide.with(mContext).load(TextUtils.isEmpty(res.suburl) ? "" :
                    CommonUtils.resolveUrl(res.suburl))
                    .apply(GlideHelper.getPlaceholderOptions(R.drawable.jmui_picture_not_found, R
                            .drawable.jmui_picture_not_found)).into(holder.imageView);
            return convertView;
        }

        class ImageViewHolder {
            ImageView imageView;
        }
    }
}
