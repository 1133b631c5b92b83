package com.velnorel.lemon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner at the top of the applications page; a tap on it reaches the listener with the
 * banner's type (0).
 */
public class BannerHeaderView extends FrameLayout {

    public interface HeaderViewClickListener {
        void HeaderViewClick(int type);
    }

    public BannerHeaderView(Context context) {
        this(context, null);
    }

    public BannerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderViewClickListener(HeaderViewClickListener listener) {
        setOnClickListener(v -> listener.HeaderViewClick(0));
    }
}
