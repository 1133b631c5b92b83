package com.velnorel.lemon.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

/**
 * Screen size and density. init takes the metrics of a context; before that the system's are used.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int dp2px(int dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * Layout params of a square-ish cell in a row of cells: width = totalWidth * fraction, height =
     * width * ratio. type 1 gives RelativeLayout params, type 3 those of a list or grid cell.
     */
    public static ViewGroup.LayoutParams createLayoutParams(Context context, int type, float ratio, float fraction, int totalWidth) {
        int width = (int) (totalWidth * fraction);
        int height = (int) (width * ratio);
        if (type == 1) {
            return new RelativeLayout.LayoutParams(width, height);
        }
        return new AbsListView.LayoutParams(width, height);
    }

    /**
     * Size of one picture of a notice in the notice list: the grid spans the screen less the
     * row's padding (24dp), see getGridLayoutParams.
     */
    public static ViewGroup.LayoutParams getImageLayoutParams(int screenWidth, int count, Context context) {
        init(context);
        return getGridLayoutParams(screenWidth - dp2px(24), count, context);
    }

    /**
     * Size of one picture in a grid width pixels wide with 5dp gaps: one picture takes two thirds
     * of the width, two take half each, more (three columns) a third each.
     */
    public static ViewGroup.LayoutParams getGridLayoutParams(int width, int count, Context context) {
        init(context);
        int gap = dp2px(5);
        int size = count == 1 ? width * 2 / 3 : count == 2 ? (width - gap) / 2 : (width - 2 * gap) / 3;
        return new RelativeLayout.LayoutParams(size, size);
    }
}
