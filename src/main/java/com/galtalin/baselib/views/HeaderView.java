/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout and lets callers set
 * text, images, visibility and click listeners on its children by id. Every setter looks the child
 * up again on each call, and returns this so calls can be chained.
 */
package com.galtalin.baselib.views;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalin.baselib.R;

/**
 * Description: 标题栏：左边返回按钮，中间标题，右边图片按钮和文字按钮。
 * The setters take a child id (header_left_btn, header_title, header_right_btn,
 * header_right_txt_btn, close, swift_role) and return this view so calls can be chained.
 */

public class HeaderView extends RelativeLayout {

    public HeaderView(Context context) {
        // The one- and two-argument constructors pass through to the three-argument one, so the
        // layout is inflated exactly once.
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this header, and
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.header_view, this, true);
    }

    public HeaderView setText(@IdRes int viewId, CharSequence text) {
        // The id must name a TextView child. Another view type throws ClassCastException, and an
        // id not found here gives null, so the next call throws NullPointerException.
        TextView view = (TextView) findViewById(viewId);
        view.setText(text);
        return this;
    }

    public HeaderView setText(@IdRes int viewId, @StringRes int textRes) {
        // An int argument selects this overload and loads the text from the string resource.
        TextView view = (TextView) findViewById(viewId);
        view.setText(textRes);
        return this;
    }

    /**
     * visibility is View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public HeaderView setVisible(@IdRes int viewId, int visibility) {
        // Works for any child view type; an id not found here throws NullPointerException.
        findViewById(viewId).setVisibility(visibility);
        return this;
    }

    public HeaderView setImageResource(@IdRes int viewId, int imageRes) {
        ImageView view = (ImageView) findViewById(viewId);
        view.setImageResource(imageRes);
        return this;
    }

    public HeaderView setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Both getters cast their fixed child ids from header_view, so they fail in the same way as
     * the setters if the layout lacks them.
     */
    public ImageView getRightBtn() {
        return (ImageView) findViewById(R.id.header_right_btn);
    }

    public TextView getTitleView() {
        return (TextView) findViewById(R.id.header_title);
    }
}
