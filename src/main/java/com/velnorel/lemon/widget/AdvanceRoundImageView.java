/*
 * Clips everything the view draws, background and image alike, to a circle fitted to its size;
 * onSizeChanged rebuilds the circle whenever the size changes, and draw applies it around the
 * whole drawing pass.
 */
package com.velnorel.lemon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle, background included (role icons are set as background).
 */
public class AdvanceRoundImageView extends ImageView {

    private final Path clip = new Path();

    public AdvanceRoundImageView(Context context) {
        super(context);
    }

    public AdvanceRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvanceRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        // Radius is half the shorter side: a 100x60 view gets a circle of radius 30 centred at
        // (50, 30).
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // Before the first size change the path is empty, and drawing is not clipped.
        if (!clip.isEmpty()) {
            canvas.clipPath(clip);
        }
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
