/*
 * Draws one indicator dot per ViewPager page and highlights the dot of the selected page.
 * createDots empties the container and the dot list, adds count dots with the first one white, and
 * registers this object as the pager's page listener. onPageSelected moves the white background
 * from the previously selected dot to the new one. To use a new page count, call setCount and then
 * createDots.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnorel.lemon.R;
import com.velnorel.lemon.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小点管理
 */

public class PagePointController implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private Context context;
    private final LinearLayout dotContainer;
    /**
     * The dot now drawn white; it stays null until createDots has added at least one dot.
     */
    private ImageView selectedDot;
    private List<ImageView> dots = new ArrayList<>();
    /**
     * Number of dots createDots builds; setCount changes it only for the next createDots call.
     */
    private int count;

    /**
     * @param context      上下文
     * @param viewPager    需要绑定动态小点的 ViewPager
     * @param dotContainer 小点布局存放的 Container
     * @param count        页面的数量
     */
    public PagePointController(Context context,ViewPager viewPager, LinearLayout dotContainer, int count) {
        this.context = context;
        this.viewPager = viewPager;
        this.dotContainer = dotContainer;
        this.count = count;
    }

    public void createDots(){
        dotContainer.removeAllViews();
        // The container and the list are cleared together, so dots keeps matching the views shown.
        dots.clear();
        // One params object is shared by all dots, each with an 8dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //生成若干个小点
        for (int i=0;i<count;i++){
            ImageView dot = new ImageView(context);
            // The first dot gets circle_white and the rest get circle, e.g. with count 3: white,
            // circle, circle.
            dot.setBackgroundResource( i == 0 ? R.drawable.circle_white : R.drawable.circle);
            if(i==0){
                selectedDot = dot;
            }
            ScreenUtils.init(context);
            params.setMargins(0,0, ScreenUtils.dp2px(8),0);
            dot.setLayoutParams(params);
            dotContainer.addView(dot);
            dots.add(dot);
        }
        viewPager.addOnPageChangeListener(this);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position must be below the count used in the last createDots; otherwise dots.get
        // throws IndexOutOfBoundsException.
        ImageView dot = dots.get(position);
        // Guards the case where createDots ran with a count of 0.
        if(selectedDot!=null){
            selectedDot.setBackgroundResource(R.drawable.circle);
        }
        dot.setBackgroundResource(R.drawable.circle_white);
        selectedDot = dot;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
