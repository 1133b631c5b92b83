package com.velnorel.lemon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the app's popup windows: inflates generateContentViewId() as the content and hands it to
 * setViewBehavior(View) to wire.
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Context context;

    public BasePopupWindow(int width, int height, Context context) {
        super(width, height);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(generateContentViewId(), null);
        setContentView(view);
        // A background lets a touch outside close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setViewBehavior(view);
    }

    public abstract void setViewBehavior(View view);

    public abstract void setExtraData(Object data);

    public abstract int generateContentViewId();
}
