package com.velnorel.lemon.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.GroupNoticeBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.DateUtils;
import com.velnorel.lemon.util.ScreenUtils;
import com.velnorel.lemon.util.SpHelper;
import com.galtalin.baselib.image.GlideHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import jiguang.chat.utils.ChatIdUtils;

/**
 * Renders GroupNoticeBean.DataBean notices, each with a sender avatar, name, title, content,
 * publish time, a confirm button, a confirmation count and an image grid sized to the screen. The
 * two constructors set different flags. The first stores canManage and isSubmitted and reads the
 * current user from SpHelper. The second stores isTeacherView and isConfirmed. setRole replaces
 * the first pair later and redraws the list. bindItem caches the screen width and Resources on the
 * first bind, records each holder, and gives every item a fresh nested ImageGridAdapter.
 */
public class GroupNoticeAdapter extends BaseQuickAdapter {

    /**
     * When this is true, the visibility of the three action views depends only on isConfirmed.
     * Otherwise it depends on canManage, isSubmitted and whether the current user sent the notice.
     */
    private boolean isTeacherView;
    private boolean isConfirmed;
    private boolean canManage;
    private boolean isSubmitted;
    /**
     * This is only set by the first constructor. It is compared with each notice's senduserid.
     */
    private UserInfoBean currentUser;
    private ViewGroup.LayoutParams imageLayoutParams;
    private Resources resources;
    /**
     * Each distinct holder passed to bindItem is appended here. addHolder skips a holder that is
     * already present, using a linear contains scan.
     */
    private List<BaseViewHolder> holders = new ArrayList<>();
    /**
     * A value of 0 means the width has not been read yet. It is measured once, on the first bind.
     */
    private int screenWidth;

    public GroupNoticeAdapter(int layoutResId, @Nullable List<GroupNoticeBean.DataBean> data, boolean canManage, boolean isSubmitted) {
        super(layoutResId, data);
        this.canManage = canManage;
        this.isSubmitted = isSubmitted;
        currentUser = SpHelper.getInstance().getUserInfo();
    }

    public GroupNoticeAdapter(int layoutResId, boolean isTeacherView, boolean isConfirmed, @Nullable List<GroupNoticeBean.DataBean> data) {
        super(layoutResId, data);
        this.isTeacherView = isTeacherView;
        this.isConfirmed = isConfirmed;
    }

    /**
     * Sets the first constructor's flags again, for a role that arrived after the list was built,
     * and redraws the items.
     */
    public void setRole(boolean canManage, boolean isSubmitted) {
        this.canManage = canManage;
        this.isSubmitted = isSubmitted;
        notifyDataSetChanged();
    }

    public void addHolder(BaseViewHolder helper) {
        if (!holders.contains(helper))
            holders.add(helper);
    }

    /**
     * Maps an image count to a number of grid columns: 1 gives 1, 2 gives 2, and 0 or 3 or more
     * give 3. For example, 4 images give a three-column grid.
     */
    private int getColumnCount(int image) {
        switch (image) {
            case 1:
            case 2:
                return image;
            default:
                return 3;
        }
    }

    protected void bindItem(BaseViewHolder helper, GroupNoticeBean.DataBean dataBean) {
        if (screenWidth == 0) {
            ScreenUtils.init(mContext);//获取屏幕信息
            screenWidth = ScreenUtils.getScreenWidth();
        }
        List<GroupNoticeBean.DataBean.ImgsBean> imgsBeans = dataBean.imgs;
        if (resources == null)
            resources = mContext.getResources();
        ScreenUtils.init(mContext);
        // The image count feeds the layout params, so they are recomputed for every notice. A null
        // imgs list counts as zero images.
        imageLayoutParams = ScreenUtils.getImageLayoutParams(screenWidth, imgsBeans == null ? 0 : imgsBeans.size(), mContext);
        addHolder(helper);
        // These four child views report taps through BaseQuickAdapter's item-child click listener,
        // along with the row position.
        helper.addOnClickListener(R.id.iv_edit_more);
        helper.addOnClickListener(R.id.tv_confirm);
        helper.addOnClickListener(R.id.ll_content);
        helper.addOnClickListener(R.id.status_of_confirm);
        int placeholderRes = ChatIdUtils.getDefaultAvatar(dataBean.senduserid);
        Glide.with(mContext)
                .load(CommonUtils.resolveUrl(CommonUtils.resolveUrl(dataBean.senduserhead)))
                .apply(GlideHelper.getCenterCropOptions(placeholderRes, placeholderRes))
                .thumbnail(GlideHelper.loadRoundedImage(mContext, placeholderRes, 90f))
                .into((ImageView) helper.getView(R.id.user_profile));
        if (isTeacherView) {
            // BaseViewHolder.setGone(id, true) makes the view visible, and false makes it GONE.
            // Once confirmed, the edit menu and the count are shown and the confirm button is
            // hidden. Before confirmation, only the confirm button is shown.
            helper.setGone(R.id.iv_edit_more, isConfirmed);
            helper.setGone(R.id.tv_confirm, !isConfirmed);
            helper.setGone(R.id.status_of_confirm, isConfirmed);
        } else {
            // This is true when the logged-in user sent this notice.
            boolean canDeleted = currentUser.getUserId().equals(dataBean.senduserid);
            //可以删除
            helper.setGone(R.id.iv_edit_more, canManage);
            //不能管理并且没有提交
            helper.setGone(R.id.tv_confirm, !isSubmitted && !canManage);
            //能管理或者已经提交
            helper.setGone(R.id.status_of_confirm, canManage || isSubmitted);
            // A sender who has already submitted gets the edit menu even without canManage. For
            // example, with canManage false, isSubmitted true and the user as sender, the menu and
            // the count show and the confirm button is hidden.
            if (canDeleted && isSubmitted) {
                helper.setGone(R.id.iv_edit_more, true);
            }
        }
        // A read value of 0 means unread, which gives a white button with main_color text "点击确认".
        // Any other value gives a gray background with white text "我已知晓".
        helper.setBackgroundRes(R.id.tv_confirm, dataBean.read == 0 ? R.drawable.btn_press_white : R.drawable.background_light_gray3_10);
        helper.setText(R.id.tv_confirm, dataBean.read == 0 ? "点击确认" : "我已知晓");
        helper.setTextColor(R.id.tv_confirm, dataBean.read == 0 ? resources.getColor(R.color.main_color) : Color.WHITE);
        helper.setText(R.id.user_name, dataBean.sendusername);
        helper.setText(R.id.msg_title, dataBean.title);
        helper.setText(R.id.msg_content, dataBean.content);
        // For example, readed 5 and unread 3 give "5人确认，3人未确认".
        helper.setText(R.id.status_of_confirm, dataBean.readed + "人确认，" + dataBean.unread + "人未确认");
        try {
            String formatDate = DateUtils.formatDay(dataBean.pubtime);
            // If formatDay gives empty, the part of pubtime before the first space is shown.
            // Otherwise formatTime is appended to the formatted day. On ParseException, msg_time
            // is cleared for this item.
            helper.setText(R.id.msg_time, TextUtils.isEmpty(formatDate) ? (TextUtils.isEmpty(dataBean.pubtime) ? "" : dataBean.pubtime.split(" ")[0]) : formatDate + DateUtils.formatTime(dataBean.pubtime));
        } catch (ParseException e) {
            e.printStackTrace();
            helper.setText(R.id.msg_time, "");
        }
        GridView gvImage = helper.getView(R.id.gv_attachment);
        // A null imgs list counts as zero images, which gives three columns.
        gvImage.setNumColumns(getColumnCount(imgsBeans == null ? 0 : imgsBeans.size()));
        gvImage.setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.m5dp));
        // A new adapter is built on every bind, so a recycled row always shows this notice's
        // images with the layout params computed above.
        gvImage.setAdapter(new ImageGridAdapter(mContext, imgsBeans, imageLayoutParams, false));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GroupNoticeBean.DataBean) item);
    }
}
