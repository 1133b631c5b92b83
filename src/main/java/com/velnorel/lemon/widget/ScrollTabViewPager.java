package com.velnorel.lemon.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the tabbed pages of the organisation screen.
 */
public class ScrollTabViewPager extends ViewPager {

    public ScrollTabViewPager(Context context) {
        super(context);
    }

    public ScrollTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
