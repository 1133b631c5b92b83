/*
 * Plain ViewPager subclass with no behaviour of its own; both constructors pass straight to
 * ViewPager, so it can be built in code or from a layout.
 */
package com.velnorel.lemon.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the full-screen photo browser.
 */
public class CusViewPager extends ViewPager {

    public CusViewPager(Context context) {
        super(context);
    }

    public CusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
