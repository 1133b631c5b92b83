/*
 * Shows AppBean entries as an icon grid whose cells can switch into an edit mode, where each cell
 * shows a badge. The mode passed to the constructor decides two things: which badge drawable
 * appears, and which of the two listeners a badge tap calls. setEditMode changes the shared
 * editMode flag and redraws every cell. Entries named "签到" or "数据报表" never show the badge and take
 * their logo from a local drawable id. Every other entry loads its logo by prefixing
 * ServerUrls.getSecondaryUrl() to getClientLogo().
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.AppBean;
import com.galtalin.baselib.image.GlideHelper;

import java.util.List;

import jiguang.chat.adapter.AppBaseAdapter;
import jiguang.chat.api.ServerUrls;

public class AppGridAdapter extends AppBaseAdapter<AppBean> {
    private String className = getClass().getSimpleName();
    /**
     * A value of 0 means badge taps go to removeListener and show icon_remove. Any other value
     * sends taps to addListener and shows icon_add.
     */
    private int mode;
    /**
     * This starts as false, so no cell shows a badge until setEditMode(true) is called.
     */
    private boolean editMode = false;
    private OnRemoveListener removeListener;
    private OnAddListener addListener;

    //mode 为 0 时显示移除按钮，否则显示添加按钮
    public AppGridAdapter(Context context, List<AppBean> data, int mode) {
        super(context, data);
        this.mode = mode;
    }

    public void setOnAddListener(OnAddListener listener) {
        this.addListener = listener;
    }

    public void setOnRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        // A full redraw is needed because both the badge and the cell background in createView
        // depend on this flag.
        notifyDataSetChanged();
    }


    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        AppViewHolder appViewHolder;
        View view;
        if (convertView == null) {
            appViewHolder = new AppViewHolder();
            view = inflater.inflate(R.layout.item_app_layout, parent, false);
            appViewHolder.logoView = (ImageView) view.findViewById(R.id.iv_app_icon);
            appViewHolder.nameView = (TextView) view.findViewById(R.id.tv_app_name);
            appViewHolder.removeView = (ImageView) view.findViewById(R.id.iv_remove);
            appViewHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
            view.setTag(appViewHolder);
        } else {
            view = convertView;
            appViewHolder = (AppViewHolder) view.getTag();
        }
        AppBean appBean = getData(position);
        // appName is null when the list holds null at this position. The name checks below are
        // written as "签到".equals(appName), so a null name simply fails to match.
        String appName = appBean != null ? appBean.getClientName() : null;
        if (editMode) {
            if (!"签到".equals(appName) || !"数据报表".equals(appName)) {
                appViewHolder.removeView.setVisibility(View.VISIBLE);
            }
            int res = mode == 0 ? R.drawable.icon_remove : R.drawable.icon_add;
            appViewHolder.removeView.setImageResource(res);
        } else {
            // Outside edit mode, the badge is hidden and its image is cleared, so a recycled cell
            // drawn in edit mode shows no leftover icon.
            appViewHolder.removeView.setVisibility(View.GONE);
            appViewHolder.removeView.setImageDrawable(null);
        }

        // This check runs after the edit-mode branch, so these two entries end up with a hidden
        // badge in both modes.
        if ("签到".equals(appName) || "数据报表".equals(appName)) {
            appViewHolder.removeView.setVisibility(View.GONE);
        }

        // The background is set on every bind because convertView may have been drawn while the
        // adapter was in the other mode.
        appViewHolder.contentLayout.setBackground(editMode ?
                context.getResources().getDrawable(R.drawable.shape_app_item_bg) :
                context.getResources().getDrawable(R.drawable.shape_app_item_normal_bg));

        //对应用进行点击事件，如果mode == 0,说明只能被移除，否则可以被添加
        appViewHolder.removeView.setOnClickListener(v -> {
            // A new listener is attached on every bind, so a recycled view reports the position it
            // currently shows rather than the position it was created for.
            if (mode == 0) {
                removeListener.onRemove(position);
            } else {
                addListener.onAdd(position);
            }
        });
        if (appBean != null) {
            appViewHolder.nameView.setText(appName);
            String destUrl = ServerUrls.getSecondaryUrl() + appBean.getClientLogo();
            if ("签到".equals(appName) || "数据报表".equals(appName)) {
                // For these two entries, getClientLogo() holds a drawable resource id as a decimal
                // string. Integer.valueOf throws NumberFormatException if the string is not a
                // number.
                appViewHolder.logoView.setImageResource(Integer.valueOf(appBean.getClientLogo()));
            } else if (!TextUtils.isEmpty(appBean.getClientLogo())) {
                Glide.with(context)
                        .load(destUrl)
                        .apply(GlideHelper.getPlaceholderOptions(0, 0))
                        .into(appViewHolder.logoView);
            } else {
                // Clearing the pending Glide request stops an earlier load for this reused view
                // from arriving after the image has been blanked.
                Glide.with(context).clear(appViewHolder.logoView);
                appViewHolder.logoView.setImageDrawable(null);
            }
        }
        return view;
    }

    class AppViewHolder {
        RelativeLayout contentLayout;
        ImageView removeView;
        TextView nameView;
        ImageView logoView;
    }

    public interface OnRemoveListener {
        /**
         * position is the adapter index of the cell whose badge was tapped.
         */
        void onRemove(int position);
    }

    public interface OnAddListener {
        void onAdd(int position);
    }
}
