package com.velnorel.lemon.widget.pictrue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A full-screen picture. While isExit is set, a tap closes the screen that shows it.
 */
public class PhotoView extends ImageView {

    public static boolean isExit;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (isExit && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }
}
