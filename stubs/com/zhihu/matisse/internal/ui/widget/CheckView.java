// Stand-in for Matisse's CheckView (library not served): the pick mark of a grid cell, a tick or the
// item's number.
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class CheckView extends TextView {

    public CheckView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        setText(checked ? "✓" : "");
        setBackgroundColor(checked ? Color.rgb(0x1E, 0x88, 0xE5) : Color.argb(0x80, 0, 0, 0));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.3f);
    }

    /** The item's number, or Integer.MIN_VALUE for none. */
    public void setCheckedNum(int num) {
        setChecked(num != Integer.MIN_VALUE);
        if (num != Integer.MIN_VALUE) {
            setText(String.valueOf(num));
        }
    }
}
