/*
 * Bottom tab bar that inflates one item per BottomTab into an inner LinearLayout and highlights
 * the selected one. setTabList gives each item an id equal to its index and an equal share of the
 * screen width. A click reports that id to the listener and then calls showTab, which resets every
 * item to the normal colour and icon before highlighting one. Text colours are read while tabs are
 * built and selected, so set them before setTabList; if left unset they are 0, which is
 * transparent.
 */
package com.galtalin.baselib.views.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalin.baselib.R;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout implements OnClickListener {
    private LinearLayout mLinearLayout;
    /**
     * Positions match the children of mLinearLayout one to one, and clearStatus and showTab rely
     * on that.
     */
    private List<BottomTab> tabList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private int normalTextColor;
    private int selectTextColor;

    public BottomBarLayout(Context context) {
        super(context);
        init(context);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void clearStatus() {
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            View view = mLinearLayout.getChildAt(i);
            ImageView iv_icon = view.findViewById(R.id.iv_icon);
            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setTextColor(normalTextColor);
            iv_icon.setImageResource(tabList.get(i).getNormalIcon());
        }
    }

    // 获取当前屏幕的宽度 px
    private int getScreenWidth() {
        // Measures the whole display, not this view, so tab widths assume the bar spans the
        // screen.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    // 初始化
    private void init(Context context) {
        mLinearLayout = (LinearLayout) View.inflate(context, R.layout.container_layout, null);
        addView(mLinearLayout);
    }

    /**
     * For example, 150 shows "99+", 7 shows "7" and 0 hides the badge.
     */
    private void setNewCount(TextView textView, int count) {
        if (0 == count) {
            textView.setVisibility(GONE);
        } else if (count > 99) {
            textView.setVisibility(VISIBLE);
            textView.setText("99+");
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(String.format("%d", count));
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener == null) return;

        // The view id is the tab index set in setTabList, so the same number goes to the listener
        // and to showTab.
        mOnItemClickListener.onItemClick(v.getId());

        showTab(v.getId());
    }

    public void setNewCount(int index, int count) {
        // index must be an existing tab position, or getChildAt returns null and this throws.
        TextView textView = mLinearLayout.getChildAt(index).findViewById(R.id.tv_count);
        setNewCount(textView, count);
    }

    public BottomBarLayout setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public BottomBarLayout setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    public BottomBarLayout setTabList(List<BottomTab> tabList, int currentTab) {
        if (tabList == null || tabList.size() == 0) return this;
        if (currentTab < 0 || currentTab >= tabList.size())
            currentTab = 0;

        // The list is stored before the loop because showTab, called inside it, reads icons from
        // this.tabList.
        this.tabList = tabList;
        mLinearLayout.removeAllViews();
        int screenWidth = getScreenWidth();
        // This is integer division: 1080 px over 4 tabs gives 270 px each, while over 7 tabs it
        // gives 154 px each and leaves 2 px unused.
        int width = screenWidth / tabList.size();
        for (int i = 0; i < this.tabList.size(); i++) {
            View view = View.inflate(getContext(), R.layout.item_tab_layout, null);
            view.setId(i);
            view.setOnClickListener(this);
            LayoutParams layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            view.setLayoutParams(layoutParams);
            TextView textView = view.findViewById(R.id.tv_title);
            ImageView imageView = view.findViewById(R.id.iv_icon);
            TextView tv_count = view.findViewById(R.id.tv_count);
            BottomTab bottomTab = this.tabList.get(i);
            textView.setText(bottomTab.getTitle());
            textView.setTextColor(normalTextColor);
            imageView.setImageResource(bottomTab.getNormalIcon());
            setNewCount(tv_count, bottomTab.getCount());
            mLinearLayout.addView(view);
            // Later items are not added yet, so clearStatus resets only the tabs built so far.
            if (i == currentTab)
                showTab(i);
        }
        return this;
    }

    /** 显示红点 */
    public void showRedPoint(int index, boolean isShow) {
        mLinearLayout.getChildAt(index);
    }

    /** 显示哪一个Tab */
    public void showTab(int currentTab) {
        // currentTab must be an existing child index.
        clearStatus();
        View tabView = mLinearLayout.getChildAt(currentTab);
        TextView textView = tabView.findViewById(R.id.tv_title);
        textView.setTextColor(selectTextColor);
        ImageView imageView = tabView.findViewById(R.id.iv_icon);
        imageView.setImageResource(tabList.get(currentTab).getSelectIcon());
    }

    public interface OnItemClickListener {
        /**
         * position is the clicked tab's index.
         */
        void onItemClick(int position);
    }

}
